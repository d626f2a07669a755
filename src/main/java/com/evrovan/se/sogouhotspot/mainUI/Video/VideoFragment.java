/*
 * Base of the control overlays for each orientation. It inflates one shared layout, wires play to
 * the activity's togglePlayback and the screen button to the subclass, and gives the activity show
 * and hide calls by view id. Every call finds its view through getView, so before onCreateView or
 * after the view is destroyed it does nothing, and getCurrentPosition reports 0. The progress bar
 * also stores the position, in ms, because setDuration sets its maximum.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The controls over the player screen's video: title bar, play/pause, progress, loading and the
 * no-network sign. The screen calls them before the fragment's views exist too, so each call
 * does nothing until they do. Subclasses add what their orientation's screen button does.
 */
public abstract class VideoFragment extends Fragment {
    /** Whether playing goes on over the user's pause; no control of this app asks for that. */
    private static boolean forcePlay;

    /** A local video plays without a network. */
    protected static Bundle arguments(boolean local) {
        // Stored under "local", where needsNetwork reads it back.
        Bundle args = new Bundle();
        args.putBoolean("local", local);
        return args;
    }

    public static boolean isForcePlay() {
        return forcePlay;
    }

    public static void resetState() {
        forcePlay = false;
    }

    /** The screen button: full screen from portrait, back to portrait from landscape. */
    protected abstract void onScreenButton(VideoPlayerBaseActivity activity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.video_player_controls, container, false);
        // The button's selected flag is set by showPlayingState and cleared by showPausedState.
        root.findViewById(R.id.video_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayerBaseActivity) getActivity()).togglePlayback();
            }
        });
        root.findViewById(R.id.video_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each orientation subclass decides what the button does.
                onScreenButton((VideoPlayerBaseActivity) getActivity());
            }
        });
        return root;
    }

    /** The screen turns to the orientation whose controls show. */
    @Override
    public void onResume() {
        // Runs on every resume, so swapping in another fragment applies the activity's orientation
        // again.
        super.onResume();
        ((VideoPlayerBaseActivity) getActivity()).applyOrientation();
    }

    private View find(int id) {
        // Null both before the view exists and after it is destroyed; every caller checks for
        // that.
        return getView() == null ? null : getView().findViewById(id);
    }

    private void show(int id, boolean shown) {
        View view = find(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden parts give up their layout space.
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public boolean needsNetwork() {
        // Missing arguments count as needing a network; only an explicit local=true avoids it.
        return getArguments() == null || !getArguments().getBoolean("local");
    }

    /** The screen's own back handling decides; the controls keep no state of their own. */
    public boolean handleBackPressed() {
        return false;
    }

    public void showControls() {
        show(R.id.video_title, true);
        show(R.id.video_controls, true);
    }

    public void hidePanel() {
        show(R.id.video_title, false);
        show(R.id.video_controls, false);
    }

    public void hideOverlays() {
        hidePanel();
        hideLoading();
        hideErrorView();
    }

    public void hideLoading() {
        show(R.id.video_loading, false);
    }

    public void hideControlBar() {
        show(R.id.video_controls, false);
    }

    public void hideSeekBar() {
        show(R.id.video_progress, false);
    }

    public void hideTitleBar() {
        show(R.id.video_title, false);
    }

    /** The controls have no menu of their own; the title bar holds what there is. */
    public void hideMenu() {
        show(R.id.video_screen, false);
    }

    public void hideErrorView() {
        show(R.id.video_error, false);
    }

    public void showNoNetwork() {
        // Loading is hidden first, so the error sign never shows under the loading sign.
        hideLoading();
        show(R.id.video_error, true);
    }

    public void showPausedState() {
        hideLoading();
        View play = find(R.id.video_play);
        if (play != null) {
            // Unselected gives the play look; showPlayingState selects it.
            play.setSelected(false);
        }
    }

    public void showPlayingState() {
        hideLoading();
        // A started video clears an earlier error sign as well as loading.
        hideErrorView();
        View play = find(R.id.video_play);
        if (play != null) {
            play.setSelected(true);
        }
    }

    public void onPlaybackStarted() {
        showPlayingState();
    }

    /** Keeps where the video stopped, for a retry to start from there. */
    public void onPlayerPaused() {
        showPausedState();
        ProgressBar progress = (ProgressBar) find(R.id.video_progress);
        if (progress != null) {
            // Stores the player's position in ms on the bar; VideoPlayer reports 0 unless
            // prepared, so a pause before preparing stores 0.
            progress.setProgress(VideoPlayer.getInstance().getCurrentPosition());
        }
    }

    public int getCurrentPosition() {
        ProgressBar progress = (ProgressBar) find(R.id.video_progress);
        // Reads back what onPlayerPaused stored, or 0 when there is no view.
        return progress == null ? 0 : progress.getProgress();
    }

    public void setDuration(int duration) {
        ProgressBar progress = (ProgressBar) find(R.id.video_progress);
        if (progress != null) {
            // Sets the bar's range in ms to match the positions stored in it; for a 90000 ms
            // video, 45000 is the midpoint.
            progress.setMax(duration);
        }
    }

    public void setBufferedPosition(int position) {
        ProgressBar progress = (ProgressBar) find(R.id.video_progress);
        if (progress != null) {
            // Drawn on the same 0-to-max scale that setDuration sets.
            progress.setSecondaryProgress(position);
        }
    }

    public void clearProgress() {
        ProgressBar progress = (ProgressBar) find(R.id.video_progress);
        if (progress != null) {
            progress.setProgress(0);
            progress.setSecondaryProgress(0);
        }
    }

    public void setVideoInfo(VideoInfo video) {
        TextView title = (TextView) find(R.id.video_title);
        if (title != null) {
            // video must not be null; only its title is used.
            title.setText(video.title);
        }
    }

    /** A new video loads: no progress, no error, the loading sign. */
    public void resetViews() {
        clearProgress();
        hideErrorView();
        // The loading sign is shown last, after the old error is gone.
        show(R.id.video_loading, true);
    }
}
