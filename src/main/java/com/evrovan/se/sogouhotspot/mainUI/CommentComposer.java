/*
 * Provides the comment-entry panel shown inside DetailActivity. setupViews wires the back,
 * empty-area, commit and login-box controls, adds a max-length watcher once, and resets the flags.
 * showComposer and hideComposer switch visibility and the soft keyboard. submitComment posts the
 * editor text through CommentApi with a CommentCallback, schedules CommentTimeoutTask five seconds
 * later, and tells the host activity. The casts in submitComment require the context to be both a
 * DetailActivity and a CommentHost2.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentHost2;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.MaxLengthWatcher;
import com.evrovan.se.sogouhotspot.mainUI.settings.SettingsManager;

import java.util.Timer;

public class CommentComposer extends FrameLayout {

    boolean submitting;
    LoginBox loginBox = null;
    private boolean commentSent;

    public CommentComposer(Context context) {
        super(context);
    }

    public CommentComposer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentComposer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentComposer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupViews() {
        commentSent = false;
        View backButton = findViewById(R.id.comment_compose_back);
        // The back and commit buttons are optional in the layout and are null-checked. The empty
        // area, login box and editor are used without a check, so they must exist.
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        View emptyEara = findViewById(R.id.empty_eara);
        emptyEara.setOnClickListener(new EmptyAreaClickListener(this));

        final View commitButton = findViewById(R.id.commit);
        loginBox = (LoginBox) findViewById(R.id.login_box);

        EditText editText = (EditText) findViewById(R.id.comment_editor);
        // The watcher is stored in a tag, so calling setupViews again does not stack a second
        // length limit on the editor.
        if (editText.getTag(R.id.text_watcher) == null) {
            MaxLengthWatcher watcher = new MaxLengthWatcher(getContext(), getResources().getInteger(R.integer.max_comment_characters));
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.text_watcher, watcher);
        }
        loginBox.setupLoginButtons();

        if (commitButton != null) {
            commitButton.setOnClickListener(new CommitClickListener(this));
        }

        SettingsManager.applyToView(this);

        // Cleared last, so a composer set up again starts out not submitting.
        submitting = false;
    }

    public void hideComposer(boolean hideKeyboard) {
        if (hideKeyboard) {
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        this.setVisibility(GONE);
    }

    public void showComposer() {
        this.setVisibility(VISIBLE);
        // The login box starts hidden each time the composer opens.
        findViewById(R.id.login_box).setVisibility(GONE);
        EditText commentEditor = (EditText) findViewById(R.id.comment_editor);

        commentEditor.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The editor takes focus first, so the forced keyboard types into it.
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void hideLoginBox() {
        loginBox.setVisibility(GONE);
    }

    public void submitComment() {
        // Set before posting, so it is already true when the callback or the timeout task runs.
        submitting = true;
        EditText editText = (EditText) findViewById(R.id.comment_editor);
        DetailActivity activity = (DetailActivity) getContext();
        CommentApi.postComment(activity, activity.getArticleUrl(), editText.getText().toString(), "0", null,
                0.0F, null, new CommentCallback(this, activity));

        // Follow-up task five seconds after submitting
        Timer timer = new Timer();
        CommentTimeoutTask timerTask = new CommentTimeoutTask(this);
        // A new Timer is made on each submit; its task runs on the Timer's own thread, not on the
        // UI thread.
        timer.schedule(timerTask, 5000);
        // Stays true until setupViews resets it.
        commentSent = true;
        ((CommentHost2) activity).onCommentSubmitting();
    }

    public boolean isCommentSent() {
        return commentSent;
    }


}
