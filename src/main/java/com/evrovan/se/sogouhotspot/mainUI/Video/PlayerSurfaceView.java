/*
 * A SurfaceView subclass with only the constructors needed to create it in code or inflate it from
 * layout XML.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PlayerSurfaceView extends SurfaceView {
    private final static String TAG = PlayerSurfaceView.class.getSimpleName();

    public PlayerSurfaceView(Context context) {
        super(context);
    }

    public PlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
