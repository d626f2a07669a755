/*
 * An inline reply editor that posts a reply to a chosen comment and shows a login box and an
 * empty-area click target. initViews must run once the children exist: it resets the flags,
 * initializes the login box, and wires the submit, empty-area and text-length listeners.
 * setReplyTarget records which comment is answered. submitReply sends the text through CommentApi
 * with that id as the parent, starts a 5-second timeout task and tells the host. The context must
 * be a DetailActivity that also implements CommentHost.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentCallback;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentHost;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentInfo;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.DetailActivity;
import com.evrovan.se.sogouhotspot.mainUI.LoginBox;

import java.util.Timer;

public class ReplyEditor extends FrameLayout {
    /**
     * submitting and posted are both set to true by submitReply. posted can also be reset through
     * setPosted.
     */
    boolean submitting;
    CommentCallback callback;
    long cookie;
    /**
     * This is the id of the comment being answered. It is sent as a decimal string with each post.
     */
    private long replyId;
    LoginBox loginBox;
    private boolean posted;
    String prefix;

    public ReplyEditor(Context context) {
        super(context);
    }

    public ReplyEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyEditor(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void initViews() {
        submitting = false;
        posted = false;
        loginBox = (LoginBox) findViewById(R.id.login_box);
        loginBox.init();
        findViewById(R.id.submit_reply).setOnClickListener(new SubmitClickListener(this));

        findViewById(R.id.empty_eara).setOnClickListener(new EmptyAreaClickListener(this));

        EditText text = (EditText) findViewById(R.id.reply_edit);
        // The tag marks an attached watcher, so calling initViews again does not stack a second
        // watcher on the same field.
        if (text.getTag(R.id.text_watcher) == null) {
            // The watcher receives the character limit from the max_comment_characters integer
            // resource.
            ReplyTextWatcher watcher = new ReplyTextWatcher(this, getContext(), getResources().getInteger(R.integer.max_comment_characters), text);
            text.addTextChangedListener(watcher);
            text.setTag(R.id.text_watcher, watcher);
        }
    }

    public void setReplyTarget(String nick, CommentInfo comment) {
        EditText text = (EditText) findViewById(R.id.reply_edit);
        // The hint is built from the target comment's user name, and any earlier draft is cleared.
        text.setHint("回复 " + comment.getUserName());
        text.setText("");
        replyId = comment.getId();
    }

    public void hide(boolean hideSoftInput) {
        // The soft keyboard is dismissed only when asked, and the editor is hidden in both cases.
        if (hideSoftInput) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        setVisibility(View.GONE);
    }

    protected void submitReply() {
        EditText text = (EditText) findViewById(R.id.reply_edit);
        DetailActivity activity = ((DetailActivity) getContext());
        // Both flags are set before the post starts, so the send callback and the timeout task see
        // them already set.
        submitting = true;
        posted = true;
        // replyId becomes its decimal string, for example 42 gives "42". The remaining arguments
        // are passed as null or 0.0F.
        CommentApi.postComment(activity, activity.getDocumentId(), text.getText().toString(),
                Long.valueOf(replyId).toString(), null, 0.0F, null, new ReplySendCallback(this, activity)
        );
        // Each submit creates a new Timer. Its task runs after 5000 ms on that Timer's own
        // background thread, not on the UI thread.
        Timer timer = new Timer();
        timer.schedule(new ReplyTimeoutTask(this), 5000L);
        ((CommentHost) getContext()).onReplySubmitted();
    }

    public boolean isPosted() {
        return posted;
    }

    public void clearReply() {
        ((EditText) findViewById(R.id.reply_edit)).setText("");
        // Clearing a reply also hides the login box.
        loginBox.setVisibility(View.GONE);
    }

    // Returns the typed text without the leading reply prefix, if present.
    public String getTypedString()
    {
        String typed = ((EditText) findViewById(R.id.reply_edit)).getText().toString();
        // This acts as a startsWith test. With the prefix "@a ", the input "@a hi" returns "hi",
        // while "@" is shorter than the prefix and is returned unchanged. A null prefix always
        // returns the full text.
        if (prefix == null || typed.length() < prefix.length() || !typed.substring(0, prefix.length()).equals(prefix))
        {
            return typed;
        }
        return typed.substring(prefix.length());
    }

    public void setCallback(CommentCallback cb)
    {
        callback = cb;
    }

    public void setCookie(long cookie)
    {
        this.cookie = cookie;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        EditText text = (EditText) findViewById(R.id.reply_edit);
        // The prefix is always stored. Only a non-empty one replaces the field's text, and it puts
        // the cursor right after the prefix, for example at position 3 for "@a ".
        if (prefix != null && !prefix.isEmpty())
        {
            text.setText(prefix);
            text.setSelection(prefix.length());
        }
    }
}
