/*
 * Feedback form with a reason box and a contact box. A length watcher on the reason keeps a
 * counter up to date and enables submit only for 1 to maxReasonLength characters. The contact box
 * is capped by a CharLimitWatcher with its own resource limit. Submit sends both texts to
 * StatisticsReporter, shows a toast and closes with the same slide-back animation as the back
 * button. Theme changes refresh every view under the window's root.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.mainUI.common.CharLimitWatcher;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

public class FeedBackActivity extends DetailActivity {
    private int maxReasonLength;
    private TextView reasonLengthView;
    private TextView commitView;
    private TextView hintView;
    private EditText reasonEdit;
    private EditText contactEdit;

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.refreshViews(getWindow().getDecorView().getRootView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ThemeManager.setupView(getWindow().getDecorView().getRootView());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBackActivity.this.finish();
                FeedBackActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // Read before the watcher is attached, because afterTextChanged compares against it.
        maxReasonLength = getResources().getInteger(R.integer.max_feedback_reason_characters);

        reasonLengthView = (TextView) findViewById(R.id.reason_length);

        commitView = (TextView) findViewById(R.id.feed_back_commit);

        hintView = (TextView) findViewById(R.id.feed_back_hint);
        // Parsed as HTML so that part of the hint shows in a colored font.
        hintView.setText(Html.fromHtml("欢迎加入用户交流群 <font color='#ff5555'>123456789</font> , 您也可以在这里留言:"));

        reasonEdit = (EditText) findViewById(R.id.edit_reason);
        reasonEdit.addTextChangedListener(new ReasonLengthWatcher());
        reasonEdit.requestFocus();
        reasonEdit.setFocusable(true);

        contactEdit = (EditText) findViewById(R.id.contact_info);
        contactEdit.addTextChangedListener(new CharLimitWatcher(this,
                getResources().getInteger(R.integer.max_feedback_contact_characters)));

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are sent as typed, and the contact text may be empty.
                StatisticsReporter.submitFeedback(reasonEdit.getText().toString(),
                        contactEdit.getText().toString());
                ToastCustom.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                FeedBackActivity.this.finish();
                FeedBackActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    /**
     * Updates the counter and the submit button after every edit of the reason text.
     */
    private class ReasonLengthWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newStr = editable.toString();
            // For example, with a limit of 200, empty text shows "0/200" and disables submit. 150
            // characters show "150/200" and enable it. 201 characters show the 201 in red and
            // disable it again.
            int length = TextUtils.isEmpty(newStr) ? 0 : newStr.length();
            if (length <= maxReasonLength) {
                reasonLengthView.setText(String.format("%d/%d", length, maxReasonLength));
                commitView.setEnabled(length > 0);
            } else {
                reasonLengthView.setText(Html.fromHtml("<font color='#ff5555'>" + length + "</font>/" + maxReasonLength));
                commitView.setEnabled(false);
            }
        }
    }
}
