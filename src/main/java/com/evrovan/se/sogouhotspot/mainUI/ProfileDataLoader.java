/*
 * Holds one shared instance, created with the class and reached through getInstance.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * Loads what the profile page shows besides the passport state. This version shows nothing more,
 * so load has nothing to fetch.
 */
public class ProfileDataLoader {
    private static final ProfileDataLoader instance = new ProfileDataLoader();

    public static ProfileDataLoader getInstance() {
        return instance;
    }

    public void load() {
    }
}
