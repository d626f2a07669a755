/*
 * Builds a one-line tappable text bar lazily in init and forwards its taps and focus changes to
 * one OnPerformClickListener. The listener is read at event time, so it may be set before or after
 * init; with null set, the callbacks are silent.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The bottom "write a reply" bar: a tap opens the editor; it shows the unsent draft as its hint.
 */
public class CommentComposeLayout extends LinearLayout {
    private TextView compose;
    private OnPerformClickListener listener;

    public interface OnPerformClickListener {
        void onComposeClick();

        void onComposeFocus();

        void onComposeBlur();
    }

    public CommentComposeLayout(Context context) {
        super(context);
    }

    public CommentComposeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Makes init idempotent: a second call would otherwise add a second text view.
        if (compose != null) {
            return;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        compose = new TextView(getContext());
        compose.setId(R.id.comment_compose);
        compose.setHint(R.string.comment_compose_hint);
        compose.setGravity(Gravity.CENTER_VERTICAL);
        compose.setSingleLine(true);
        // The single-argument setTextSize is in scaled pixels.
        compose.setTextSize(14);
        addView(compose, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        compose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onComposeClick();
                }
            }
        });
        compose.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    if (hasFocus) {
                        listener.onComposeFocus();
                    } else {
                        listener.onComposeBlur();
                    }
                }
            }
        });
    }

    public void setOnPerformClickListener(OnPerformClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needs init first, since compose is null before it. Text placed here covers the resource hint
     * until clear empties the bar again.
     */
    public void setHint(String hint) {
        compose.setText(hint);
    }

    /**
     * Empty text lets the hint set in init show again.
     */
    public void clear() {
        compose.setText("");
    }
}
