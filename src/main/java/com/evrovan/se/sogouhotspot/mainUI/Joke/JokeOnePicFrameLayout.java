/*
 * Stacks the children of a FrameLayout: the still ImageView at index 0, the lazily created
 * SimpleDraweeView inserted at index 1, and the GIF label last, at the bottom-right. bind stores
 * the URL and label size, stops any playback and loads the still through Universal Image Loader.
 * startPlaying and stopPlaying only swap visibility between the Fresco view and the label. No
 * controller is set here; getImageView is how the Fresco view is reached.
 */
package com.evrovan.se.sogouhotspot.mainUI.Joke;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture of a GIF row: a still image with a "GIF" label; while playing, a Fresco view on top
 * shows the animation. The Fresco view is made on first play, so rows that never play need no
 * Fresco.
 */
public class JokeOnePicFrameLayout extends FrameLayout {
    private final ImageView stillView;
    private final TextView label;
    private SimpleDraweeView imageView;
    private String realUrl;
    private boolean largeLabel;

    public JokeOnePicFrameLayout(Context context) {
        super(context);
        stillView = new ImageView(context);
        stillView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(stillView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setText("GIF");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    /**
     * url is the GIF itself; the still is loaded from the same address, which gives its first frame.
     */
    public void bind(String url, boolean largeLabel) {
        this.realUrl = url;
        this.largeLabel = largeLabel;
        // Stopping first means a reused row never keeps showing the previous GIF's animation.
        stopPlaying();
        // Without an initialised loader the still keeps whatever it showed before.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, stillView);
        }
    }

    public String getRealUrl() {
        return realUrl;
    }

    public boolean isLargeLabel() {
        return largeLabel;
    }

    public int getRectHeight() {
        // Simply the laid-out height, so it is 0 before the first layout.
        return getHeight();
    }

    public SimpleDraweeView getImageView() {
        if (imageView == null) {
            imageView = new SimpleDraweeView(getContext());
            imageView.setVisibility(View.GONE);
            // Index 1 puts the animation above the still but below the label, which is hidden
            // while playing anyway.
            addView(imageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return imageView;
    }

    public void startPlaying() {
        getImageView().setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
    }

    public void stopPlaying() {
        if (imageView != null) {
            // Clearing the controller detaches the current animation from the view before hiding
            // it.
            imageView.setController(null);
            imageView.setVisibility(View.GONE);
        }
        // The label shows whenever nothing plays, including right after bind.
        label.setVisibility(View.VISIBLE);
    }
}
