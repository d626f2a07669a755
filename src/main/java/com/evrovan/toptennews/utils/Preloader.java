/*
 * Starts a one-off named thread that loads the default asset font through Calligraphy's
 * TypefaceUtils, so the first screen need not load it on the main thread.
 */
package com.evrovan.toptennews.utils;

import com.evrovan.toptennews.main.SeNewsApplication;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Loads the default font into Calligraphy's typeface cache off the main thread, so the first
 * screen does not wait for it.
 */
public class Preloader {
    private static final String DEFAULT_FONT = "fonts/lthj.ttf";

    public static void init() {
        // Each init call starts a new thread, so calling init twice loads the font twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TypefaceUtils.load(SeNewsApplication.getAppContext().getAssets(), DEFAULT_FONT);
            }
        }, "Preloader").start();
    }
}
