/*
 * Dialog for binding a phone number with an SMS code, driven from outside through setStatus and
 * the MobileBindListener callbacks. The caller reacts to onFetchCode and onVerify by moving the
 * dialog through the STATUS_ values, which switch between buttons, progress bars and a 60-second
 * countdown. showTip displays an error that shakes and disables verify until the user edits either
 * field. The dialog resets the form on every onShow. It releases the timer, the animator and the
 * listener on dismiss and on window detach.
 */
package com.evrovan.se.sogouhotspot.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;

public class MobileBindDialog extends CenterDialog implements TextWatcher, View.OnClickListener {
    /**
     * Created lazily by startTiming and dropped by cancelTiming. Null means no countdown is held.
     */
    private CountDownTimer countDownTimer;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView fetchCodeButton;
    private TextView timingView;
    private ProgressBar fetchCodeProgress;
    private TextView verifyButton;
    private ProgressBar verifyProgress;
    private MobileBindListener listener;
    /**
     * Built on the first startShake and reused until stopShake drops it.
     */
    private ObjectAnimator shakeAnimator;
    private TextView mTipTextView;

    public MobileBindDialog(Context context) {
        super(context);
    }

    /**
     * Clearing both fields here also triggers the text watcher, which re-enables the verify
     * button.
     */
    private void resetState(){
        phoneInput.setText("");
        codeInput.setText("");
        showFetchCodeButton();
        mTipTextView.setVisibility(View.INVISIBLE);
        stopShake();
        showVerifyButton();
    }

    private void showCodeProgress(){
        fetchCodeButton.setVisibility(View.INVISIBLE);
        fetchCodeProgress.setVisibility(View.VISIBLE);
    }

    private void showFetchCodeButton(){
        fetchCodeButton.setText(R.string.fetch_sms_code);
        fetchCodeButton.setVisibility(View.VISIBLE);
        fetchCodeProgress.setVisibility(View.GONE);
        timingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the 60 s label at once, then starts the countdown that rewrites it each second.
     */
    private void showTiming(){
        fetchCodeButton.setVisibility(View.INVISIBLE);
        fetchCodeProgress.setVisibility(View.GONE);
        timingView.setText(R.string.fetch_timing_60s);
        timingView.setVisibility(View.VISIBLE);
        startTiming();
    }

    /**
     * The verify button is made unclickable as well as hidden, so no second onVerify can be sent
     * while verification is in progress.
     */
    private void showVerifyProgress(){
        verifyButton.setClickable(false);
        verifyButton.setVisibility(View.GONE);
        verifyProgress.setVisibility(View.VISIBLE);
    }

    private void showVerifyButton(){
        verifyButton.setClickable(true);
        verifyButton.setVisibility(View.VISIBLE);
        verifyProgress.setVisibility(View.GONE);
    }

    private void cancelTiming(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Shakes the tip text horizontally with decreasing amplitude
    private void startShake(){
        if (shakeAnimator == null) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // The swings are 9, 6 and 3 dp converted to pixels, so they look the same at any
            // screen density. The keyframes alternate right and left and end at 0, so the text
            // comes back to where it started.
            float wideShift = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, metrics);
            float midShift = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
            float narrowShift = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
            shakeAnimator = ObjectAnimator.ofFloat(mTipTextView, "translationX",
                    0, wideShift, -wideShift, wideShift, -wideShift, midShift, -midShift, narrowShift, -narrowShift, 0);
            // The ten keyframes play over 800 ms, which makes nine steps of about 89 ms each.
            shakeAnimator.setDuration(800);
        }
        shakeAnimator.start();
    }

    /**
     * Because the animator is dropped, the next startShake builds a new one with the current
     * display metrics.
     */
    private void stopShake(){
        if (shakeAnimator != null){
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
    }

    /**
     * Runs on dismiss and again on window detach, and each step tolerates a second call. Clearing
     * the listener means a dialog shown again needs setListener before its buttons report
     * anything.
     */
    private void onRelease(){
        listener = null;
        cancelTiming();
        stopShake();
    }

    private void startTiming(){
        if (countDownTimer == null){
            // Lasts 60,000 ms with a tick every 1,000 ms. onFinish brings the fetch button back
            // through setStatus.
            countDownTimer = new CountDownTimer(60 * 1000, 1000){
                @Override
                public void onFinish() {
                    setStatus(STATUS_SHOW_CODE_BUTTON);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining whole seconds. For example, 59,400 ms left gives 59.
                    timingView.setText(String.format("%ss后重新获取", millisUntilFinished / 1000));
                }
            };
        }

        // When the timer is reused, start runs the full 60 s again.
        countDownTimer.start();
    }

    public String getPhone(){
        return phoneInput.getText().toString().trim();
    }

    public String getCode(){
        return codeInput.getText().toString().trim();
    }

    public void setListener(MobileBindListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in either field re-enables verify, which undoes the disable done by showTip.
        verifyButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void showTipRes(int resId){
        showTip(getContext().getString(resId));
    }

    /**
     * Verify stays disabled until the user edits a field, so the same input cannot be resubmitted
     * right after an error is shown.
     */
    public void showTip(String tip){
        mTipTextView.setText(tip);
        mTipTextView.setVisibility(View.VISIBLE);
        startShake();
        verifyButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // The clear icon works even without a listener, and it empties only the phone field.
        if (v.getId() == R.id.iv_clear){
            phoneInput.setText("");
            return;
        }

        // After onRelease the listener is null, so close, fetch and verify taps are ignored until
        // setListener is called again.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.iv_close:
                    listener.onClose();
                    break;
                case R.id.tv_code:
                    listener.onFetchCode();
                    break;
                case R.id.tv_verify:
                    listener.onVerify();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onRelease();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing hides a visible tip and stops its shake. The visibility check skips this work
        // while no tip is shown.
        if (mTipTextView.getVisibility() == View.VISIBLE){
            stopShake();
            mTipTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * These are the values setStatus accepts. Each maps to one UI helper, and any other value is
     * ignored.
     */
    public static final int STATUS_RESET = 0;
    public static final int STATUS_FETCH_CODE = 1;
    public static final int STATUS_SHOW_CODE_BUTTON = 2;
    public static final int STATUS_SHOW_TIMING = 3;
    public static final int STATUS_VERIFY = 4;
    public static final int STATUS_SHOW_VERIFY_BUTTON = 5;

    public void setStatus(int status){
        switch (status){
            case STATUS_RESET:
                resetState();
                break;
            case STATUS_FETCH_CODE:
                showCodeProgress();
                break;
            case STATUS_SHOW_CODE_BUTTON:
                showFetchCodeButton();
                break;
            case STATUS_SHOW_TIMING:
                showTiming();
                break;
            case STATUS_VERIFY:
                showVerifyProgress();
                break;
            case STATUS_SHOW_VERIFY_BUTTON:
                showVerifyButton();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // Dismissing the dialog releases the timer, the animator and the listener, the same as
        // window detach does.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onRelease();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_code);
        fetchCodeButton = (TextView) findViewById(R.id.tv_code);
        timingView = (TextView) findViewById(R.id.tv_timing);
        fetchCodeProgress = (ProgressBar) findViewById(R.id.pb_code);
        mTipTextView = (TextView) findViewById(R.id.tv_tip);
        verifyButton = (TextView) findViewById(R.id.tv_verify);
        verifyProgress = (ProgressBar) findViewById(R.id.pb_verify);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        // Both fields share this watcher, so an edit in either one hides the tip and re-enables
        // verify.
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mobile_bind;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each showing starts from an empty form rather than whatever the previous showing left.
        resetState();
    }

    public interface MobileBindListener{

        void onVerify();

        void onClose();

        void onFetchCode();
    }
}
