/*
 * Builds one spannable from the title and the text and sets it in a single call; only the title's
 * characters are bold.
 */
package com.evrovan.se.sogouhotspot.mainUI.Controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text led by a bold title, e.g. "摘要: " before a summary.
 */
public class TitledTextView extends TextView {
    public TitledTextView(Context context) {
        super(context);
    }

    public TitledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleAndText(String title, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold off the text appended after the title. The title
        // must not be null, since its length is read here.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            // A null text leaves the title alone on screen.
            builder.append(text);
        }
        setText(builder);
    }
}
