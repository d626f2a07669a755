/*
 * Inflates the search box row and turns its controls into calls on one SearchInputPerformListener.
 * The keyboard's search action or an Enter key-down sends the field's text to onSearch, the
 * microphone calls onSpeech and the cancel text calls onCancel. A text watcher keeps the clear
 * mark in step with whether the field holds text, and tapping the mark empties the field. With no
 * listener set, the taps do nothing.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

/**
 * The search box: the text field (the keyboard's search key searches), a clear mark shown while
 * there is text, the microphone and "cancel".
 */
public class SearchInputLayout extends LinearLayout {

    public interface SearchInputPerformListener {
        void onSearch(String keyword);

        void onSpeech();

        void onCancel();
    }

    private EditText mEditText;
    private View mClearView;
    private SearchInputPerformListener performListener;

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_search_input, this, true);
        mEditText = (EditText) findViewById(R.id.et_search);
        mClearView = findViewById(R.id.iv_clear);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for many soft-keyboard actions, so the Enter test checks it first.
                // Only the key-down counts, so a down-and-up pair searches once.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    // The text goes out exactly as typed, even if it is empty or only spaces; the
                    // listener decides what to do with it.
                    if (performListener != null)
                        performListener.onSearch(mEditText.getText().toString());
                    // Returning true consumes the action even when no listener is set, so the
                    // keyboard's default handling does not run.
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including setText and the clear mark, so the mark
                // hides as soon as the field is empty.
                mClearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers afterTextChanged, which then hides this mark.
                mEditText.setText("");
            }
        });
        findViewById(R.id.iv_speech).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performListener != null)
                    performListener.onSpeech();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (performListener != null)
                    performListener.onCancel();
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it, and null silences all the controls.
     */
    public void setOnPerformListener(SearchInputPerformListener listener) {
        this.performListener = listener;
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end of the new text, so typing continues after it.
        mEditText.setSelection(mEditText.getText().length());
    }
}
