/*
 * Enforces a character limit on editable text after each change by trimming the tail and warning
 * with a toast; a new limit from setMaxLength applies from the next edit.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;

/**
 * Keeps an edit field within a number of characters: text typed or pasted beyond the limit is cut
 * off and a toast says why.
 */
public class CharLimitWatcher implements TextWatcher {
    private final Context context;
    private int maxLength;

    public CharLimitWatcher(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with maxLength 10, pasting until the text is 14 characters long deletes
        // characters 10 to 13 and shows one toast with 10 in its message.
        if (s.length() > maxLength) {
            // Deleting re-enters this watcher once, with text within the limit.
            s.delete(maxLength, s.length());
            ToastCustom.makeText(context, context.getString(R.string.char_limit_reached, maxLength), Toast.LENGTH_SHORT).show();
        }
    }
}
