/*
 * The controller calls show for each new source, hands the surface holder to its MediaPlayer, and
 * calls onPlaying once playback starts. Views are looked up by id in the player root on each call.
 */
package com.evrovan.se.sogouhotspot.video.impl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.video.listener.VideoActionListener;
import com.evrovan.se.sogouhotspot.video.source.VideoSource;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The view side of a VideoPlayerController: the player view's surface, the video's title and its
 * cover picture until it plays, and the full-screen button.
 */
public class VideoPlayerAdapter {
    private final View playerRoot;

    public VideoPlayerAdapter(View playerRoot, final VideoActionListener listener) {
        this.playerRoot = playerRoot;
        // The button reaches the controller through the listener rather than a field here, so the
        // listener must return a controller.
        playerRoot.findViewById(R.id.player_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getPresenter().toggleFullScreen();
            }
        });
    }

    SurfaceHolder getHolder() {
        return ((SurfaceView) playerRoot.findViewById(R.id.video_player_surface)).getHolder();
    }

    void show(VideoSource source) {
        ((TextView) playerRoot.findViewById(R.id.player_title)).setText(source.getTitle());
        SimpleDraweeView cover = (SimpleDraweeView) playerRoot.findViewById(R.id.player_cover);
        cover.setImageURI(source.getCoverUrl());
        // Made visible again for every new source, since onPlaying hid it for the previous one.
        cover.setVisibility(View.VISIBLE);
    }

    void onPlaying() {
        // GONE rather than INVISIBLE, so the cover no longer takes layout space.
        playerRoot.findViewById(R.id.player_cover).setVisibility(View.GONE);
    }
}
