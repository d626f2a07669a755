/*
 * A dialog for writing a comment. Each editor change is mirrored into the hosting
 * DetailCommentActivity and into the CommentEventBus draft. The commit button checks the text
 * before acting. When the user is not logged in and no login is running, it hides the input, marks
 * a pending composer on the activity and calls the SubmitListener after a delay. When the user is
 * logged in, it goes through a lazily created CommentSender. The sender's callbacks either call
 * the listener or post the comment through the activity as a CommentHost. getActivity is cast to
 * both DetailCommentActivity and CommentHost, so the host must be both.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentSender;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentEventBus;
import com.evrovan.se.sogouhotspot.mainUI.common.CharLimitWatcher;
import com.evrovan.se.sogouhotspot.mainUI.common.EditorDialog;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

public class CommentComposerDialog extends EditorDialog {

    public interface SubmitListener {
        void onSubmit();
    }

    /**
     * Keeps CharLimitWatcher's limit handling, then copies the text to the activity and to the
     * shared draft after every change.
     */
    private class LengthWatcher extends CharLimitWatcher {
        public LengthWatcher(Context context, int length) {
            super(context, length);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            ((DetailCommentActivity) getActivity()).setComposeText(s.toString());
            CommentEventBus.getInstance().setDraft(s.toString());
        }
    }

    private String initialText;
    private CommentSender commentSender;
    private SubmitListener listener;
    /**
     * new Handler() binds to the looper of the thread that builds the dialog, so the delayed
     * submit callback runs on that thread.
     */
    private Handler mHandler = new Handler();

    public CommentComposerDialog(Context context) {
        super(context);
        setEditorId(R.id.comment_editor);
    }

    private void postComment() {
        // The sending flag is set before the text is handed over, so further commit taps get the
        // wait toast instead of sending a second time.
        hideInput();
        setSending(true);
        ((CommentHost)getActivity()).submitComment(getText());
    }

    public void setListener(SubmitListener submitListener) {
        listener = submitListener;
    }

    public void setInitialText(String text) {
        this.initialText = text;
    }

    @Override
    protected void configureDialog() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_composer_dialog_layout;
    }

    @Override
    protected void setupEditor() {
        super.setupEditor();
        EditText editText = (EditText)findViewById(R.id.comment_editor);
        // The tag marks that a watcher is already attached. If setupEditor runs again on the same
        // EditText, no second watcher is added and the current text is not reset to initialText.
        if (editText.getTag(R.id.text_watcher) == null) {
            LengthWatcher lengthWatcher = new LengthWatcher(getContext(), getContext().getResources().getInteger(R.integer.max_comment_characters));
            editText.addTextChangedListener(lengthWatcher);
            editText.setTag(R.id.text_watcher, lengthWatcher);
            editText.setText(initialText);
            // The cursor goes to the end of the text; a null initialText gives position 0.
            editText.setSelection(initialText == null ? 0 : initialText.length());
        }

        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send already in progress blocks new commits. Otherwise the trimmed text is
                // checked for emptiness and then for length.
                if (isSending()) {
                    ToastCustom.makeText(getContext(), "正在发送评论, 请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    String text = getText().trim();
                    if (text.isEmpty()) {
                        ToastCustom.makeText(getContext(), "请先输入评论内容", Toast.LENGTH_SHORT).show();
                    } else if (text.length() > getContext().getResources().getInteger(R.integer.max_comment_characters)) {
                        ToastCustom.makeText(getContext(), "超出140字限制", Toast.LENGTH_SHORT).show();
                    } else {
                        // While a login is in progress but not finished, neither branch runs and
                        // the tap does nothing.
                        if (!CommentApi.isLoggedIn() && !CommentApi.isLoginInProgress()) {
                            hideInput();
                            ((DetailCommentActivity)getActivity()).setPendingComposer(true);
                            StatisticsReporter.reportAction(StatisticsReporter.ActionType.ClickLogin, "d");
                            // The listener runs 100 ms later, after the keyboard hide has been
                            // requested.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSubmit();
                                    }
                                }
                            }, 100);
                        } else if (CommentApi.isLoggedIn()) {
                            hideInput();
                            showLoginPrompt();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void releaseEditor() {
        super.releaseEditor();
        // The sender exists only if showLoginPrompt has run, hence the null check.
        if (commentSender != null) {
            commentSender.release();
        }
    }

    public void showLoginPrompt() {
        // The sender is created on the first prompt and then reused, and send is called on every
        // prompt.
        if (commentSender == null)
            commentSender = new CommentSender(getActivity(), new CommentSender.CommentActionListener() {
                @Override
                public void onLoginNeeded() {
                    if (listener != null) {
                        listener.onSubmit();
                    }
                }

                @Override
                public void onPostAfterLogin() {
                    postComment();
                }
            });
        commentSender.send();
    }
}
