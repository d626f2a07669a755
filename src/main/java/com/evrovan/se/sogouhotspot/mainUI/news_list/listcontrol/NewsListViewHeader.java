/*
 * Wraps the arrow header so the refresh frame can drive it. updatePosition sizes the header to the
 * pull distance and picks NORMAL or READY from the content's measured height. finishWithMessage
 * swaps the hint for a label and hands every height change to a listener until the header closes.
 * The enum state is kept here and mirrored to the arrow header through its int setState, and reset
 * puts the hint and arrow back for the next pull.
 */
package com.evrovan.se.sogouhotspot.mainUI.news_list.listcontrol;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * Header of NewsRefreshLayout. It is the older arrow header (arrow, hint and spinner of
 * layout news_list_header) plus what the frame drives: its height follows the frame's position,
 * and after a refresh it shows a message or a label in place of the hint.
 */
public class NewsListViewHeader extends com.evrovan.se.sogouhotspot.mainUI.listcontrol.NewsListViewHeader {

    /** In the order of the arrow header's int states, so ordinal() is the int state. */
    public enum HeaderState {
        STATE_NORMAL,
        STATE_READY,
        STATE_REFRESHING
    }

    public interface HeaderAnimationListener {
        void onHeightChanged(float fromHeight, float toHeight);

        void onMessageShown();

        void onMessageFinished();
    }

    private final View content;
    private final TextView label;
    /**
     * Holds the arrow, the hint text and the spinner in that order; reset relies on index 0 being
     * the arrow and 1 the hint.
     */
    private final View[] hintViews;
    /**
     * Kept beside the arrow header's int state so updatePosition can tell that a refresh is in
     * progress and leave it alone.
     */
    private HeaderState state = HeaderState.STATE_NORMAL;
    // Set by finishWithMessage and told of every height change until the header is closed.
    private HeaderAnimationListener animationListener;

    public NewsListViewHeader(Context context) {
        super(context);
        content = findViewById(R.id.xlistview_header_content);
        label = (TextView) findViewById(R.id.xlistview_header_label);
        hintViews = new View[]{findViewById(R.id.xlistview_header_arrow),
                findViewById(R.id.xlistview_header_hint_textview),
                findViewById(R.id.xlistview_header_progressbar)};
    }

    public void setState(HeaderState state) {
        this.state = state;
        setState(state.ordinal());
    }

    /**
     * The header is as tall as the frame is pulled; past the content's height a release refreshes.
     */
    public void updatePosition(int currentPosY, int lastPosY) {
        // Both the layout height and the visible height follow the pull, so a pull of 80px makes
        // the header 80px tall.
        getLayoutParams().height = currentPosY;
        setVisiableHeight(currentPosY);
        if (animationListener != null) {
            // The listener is copied before the field is cleared, so it still hears the final
            // change down to height 0.
            HeaderAnimationListener listener = animationListener;
            // The message cycle ends once the header is closed.
            if (currentPosY == 0)
                animationListener = null;
            listener.onHeightChanged(lastPosY, currentPosY);
        } else if (state != HeaderState.STATE_REFRESHING && label.getVisibility() != VISIBLE) {
            // Example: with content 60px tall, a pull to 70 gives READY and a pull to 50 gives
            // NORMAL; during a refresh or while the label shows, the state is left as it is.
            setState(currentPosY >= content.getMeasuredHeight() ? HeaderState.STATE_READY : HeaderState.STATE_NORMAL);
        }
    }

    public void finishWithMessage(HeaderState state, String message, final HeaderAnimationListener listener) {
        setState(state);
        setLabelText(message);
        animationListener = listener;
        // listener must not be null. It hears onMessageShown at once and onMessageFinished after
        // the refresh_message_duration delay posted on this view; keeping it in animationListener
        // also stops updatePosition from changing the pull state until the header is closed.
        listener.onMessageShown();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onMessageFinished();
            }
        }, getResources().getInteger(R.integer.refresh_message_duration));
    }

    /** Shows the text in the label, which covers the arrow, hint and spinner. */
    public void setLabelText(String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
        for (View v : hintViews)
            v.setVisibility(INVISIBLE);
    }

    public void reset() {
        // With the label GONE, updatePosition goes back to choosing the pull state.
        label.setVisibility(GONE);
        setState(HeaderState.STATE_NORMAL);
        // The hint text hidden by setLabelText is shown again; the spinner is not touched here.
        hintViews[1].setVisibility(VISIBLE);
        // The arrow header shows the arrow only on a state change, and the state may have been
        // NORMAL all along.
        hintViews[0].setVisibility(VISIBLE);
    }
}
