/*
 * Builds up to four centred, single-line hot-word labels and fades them in one after another.
 * setWords replaces the labels, each starting transparent, and fades them at once only if the
 * block is already visible. Otherwise animateIn later makes the block visible and runs the same
 * staggered fade.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

import java.util.List;

/**
 * The hints of the voice overlay: hot words, one line each, that fade in one after the other.
 */
public class SearchHotTextLayout extends LinearLayout {
    private static final int MAX_WORDS = 4;
    private static final long FADE_MS = 200;

    public SearchHotTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows the first words, each kept within bgWidth pixels.
     */
    public void setWords(List<String> words, int bgWidth) {
        removeAllViews();
        // Fewer than four words give fewer labels, and an empty list leaves the block empty.
        for (int i = 0; i < Math.min(MAX_WORDS, words.size()); i++) {
            TextView text = new TextView(getContext());
            text.setText(String.format("\u201c%s\u201d", words.get(i)));
            text.setTextColor(getResources().getColor(R.color.search_title_text));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setSingleLine(true);
            text.setMaxWidth(bgWidth);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 6, 0, 6);
            // Each label stays invisible until fadeInWords animates it, so a hidden block keeps
            // transparent labels until animateIn.
            text.setAlpha(0f);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (getVisibility() == VISIBLE)
            fadeInWords();
    }

    /**
     * Shows the block (it is hidden when a result or an error shows) and fades the words in.
     */
    public void animateIn() {
        setVisibility(VISIBLE);
        fadeInWords();
    }

    private void fadeInWords() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The delay grows with the index. With FADE_MS at 200, the fourth label (i = 3) waits
            // 600 ms and is fully shown at 800 ms.
            child.animate().alpha(1f).setStartDelay(i * FADE_MS).setDuration(FADE_MS).start();
        }
    }

    public void clear() {
        removeAllViews();
    }
}
