/*
 * Drives the editor's top bar. setup finds the snapshot view and wires the close button to the
 * activity's back handling. setSnapshot fades a picture of the main screen's bar out over 400 ms,
 * and animateOut fades it back in for the exit. setup must run before the other two calls.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.R;

/**
 * The editor's top bar: its title and close button. On entry a picture of the main screen's top
 * bar lies over it and fades away, so the bar seems to turn into this one; on exit it fades back.
 */
public class CategoryEditActionBar extends RelativeLayout {
    private ImageView snapshotView;

    public CategoryEditActionBar(Context context) {
        super(context);
    }

    public CategoryEditActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        snapshotView = (ImageView) findViewById(R.id.action_bar_snapshot);
        findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    /**
     * A null picture hides the view with GONE, which also makes animateOut do nothing.
     */
    public void setSnapshot(Bitmap snapshot) {
        snapshotView.setImageBitmap(snapshot);
        if (snapshot == null) {
            snapshotView.setVisibility(GONE);
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(400);
        // Holds the final alpha of 0; the view stays VISIBLE, so animateOut still runs on exit.
        fade.setFillAfter(true);
        snapshotView.startAnimation(fade);
    }

    public void animateOut() {
        if (snapshotView.getVisibility() != VISIBLE)
            return;
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(400);
        fade.setFillAfter(true);
        snapshotView.startAnimation(fade);
    }
}
