/*
 * Feedback screen where the user enters a reason and an optional contact and sends them. Sending
 * first reads the cookie for a feedback page on an io thread and extracts its IPLOC value, then,
 * back on the main thread, posts the feedback with that value as cookie parameters. The commit
 * button is enabled only while the reason holds between 1 and the configured maximum number of
 * characters, and stays disabled while a send is in progress. hideLoading re-runs the length check
 * to set the button state again.
 */
package com.evrovan.se.sogouhotspot.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.cookie.CookieUtil;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;
import com.evrovan.se.sogouhotspot.net.HttpRequester;
import com.evrovan.se.sogouhotspot.net.RequestParams;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Feedback2Activity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = Feedback2Activity.class.getSimpleName();
    private ImageView backButton;
    private TextView commitButton;
    private EditText reasonEdit;
    private EditText contactEdit;
    private TextView reasonLengthText;
    private int maxReasonLength;
    private ProgressBar loadingBar;
    private TextView hintText;

    /**
     * Returns 0 and no delegate; onCreate sets its layout itself through setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Read before initView, because the length watcher compares against it.
        maxReasonLength = getResources().getInteger(R.integer.max_feedback_reason_characters);
        initView();
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        commitButton = (TextView) findViewById(R.id.feed_back_commit);
        reasonEdit = (EditText) findViewById(R.id.edit_reason);
        contactEdit = (EditText) findViewById(R.id.contact_info);
        reasonLengthText = (TextView) findViewById(R.id.reason_length);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        hintText = (TextView) findViewById(R.id.feed_back_hint);
        loadingBar.setVisibility(View.GONE);
        reasonEdit.addTextChangedListener(new ReasonLengthWatcher());
        // HTML lets part of the hint show in color.
        hintText.setText(Html.fromHtml("欢迎加入用户交流QQ群<font color='#FF5555'>123456789</font>,您也可以在这里留言:"));
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * Disables commit and shows progress. Every path (an error, a send success or a send failure)
     * ends in hideLoading.
     */
    private void submitFeedback() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String cookie = CookieUtil.getCookie("http://nav.portal.example/feedback.html");
                Logger.d(TAG, "cookie: " + cookie);
                String iploc = "";
                // Only a cookie containing ';' is scanned, so a cookie with a single pair yields
                // an empty value. The last segment containing IPLOC wins. A matching segment
                // without '=' throws and lands in onError().
                if (cookie.contains(";")) {
                    String[] props = cookie.split(";");
                    for (String prop : props) {
                        if (prop.contains("IPLOC")) {
                            // Takes the text between the first and second '=', e.g. the segment "
                            // IPLOC=XY12" from "a=1; IPLOC=XY12" gives "XY12".
                            iploc = prop.split("=")[1];
                        }
                    }
                }
                emitter.onNext(iploc);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                // Shows the exception text and restores the commit button state.
                Logger.d(TAG, "lploc: " + e);
                Toast.makeText(Feedback2Activity.this, e.toString(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(String iploc) {
                Logger.d(TAG, "lploc: " + iploc);
                // The fields are read when the value arrives, not when commit was tapped; the
                // second feedback argument is empty.
                Map<String, String> params = RequestParams.buildFeedbackParams(reasonEdit.getText().toString(), "", contactEdit.getText().toString());
                Map<String, String> props = RequestParams.buildCookieParams(iploc);
                HttpRequester.getInstance().post("http://portal.example/about/fbcb.php", params, props, new HttpRequester.Callback() {
                    @Override
                    public void onSuccess(String msg) {
                        Toast.makeText(Feedback2Activity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        // Clearing the reason runs the watcher, which disables commit because the
                        // length is now 0.
                        reasonEdit.setText("");
                        contactEdit.setText("");
                        hideLoading();
                    }

                    @Override
                    public void fail(String msg) {
                        // The text is kept, so the user can send it again.
                        Toast.makeText(Feedback2Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                });
            }
        });
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // No second post of the same feedback while this one is on its way.
        commitButton.setEnabled(false);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        // Sets the commit button from the current reason text rather than simply re-enabling it.
        new ReasonLengthWatcher().afterTextChanged(reasonEdit.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Called after finish, so the slide animation applies to this screen's exit.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.feed_back_commit:
                submitFeedback();
                break;
        }
    }

    /**
     * Only afterTextChanged does any work; it also runs directly from hideLoading.
     */
    private class ReasonLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // With a limit of 200, 150 characters show "150/200" with commit enabled, 0 shows
            // "0/200" with commit disabled, and 201 shows the count in red with commit disabled.
            int length = TextUtils.isEmpty(text) ? 0 : text.length();
            if (length <= maxReasonLength) {
                reasonLengthText.setText(String.format("%d/%d", length, maxReasonLength));
                commitButton.setEnabled(length > 0);
            } else {
                reasonLengthText.setText(Html.fromHtml("<font color='#ff5555'>" + length + "</font>/" + maxReasonLength));
                commitButton.setEnabled(false);
            }
        }
    }
}
