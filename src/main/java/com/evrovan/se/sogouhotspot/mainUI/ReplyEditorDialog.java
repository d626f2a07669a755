/*
 * Shows a reply editor that can hold a fixed prefix before the user's text, caps the length,
 * reports each draft change and sends the reply through a CommentSender when one is available.
 * refreshContent fills the editor from the prefix, suffix and hint fields and then wires the
 * commit button, so the setters take effect on the next refresh. A commit tap checks the sending
 * flag, then the trimmed content, then the CommentApi sender state. An enabled sender is started,
 * and its ready callback passes parentId, content and rootId to the listener's onSubmit. When
 * neither enabled nor pending, or when the sender fails, the listener's onCommitRequested is
 * called instead.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentSender;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CharLimitWatcher;
import com.evrovan.se.sogouhotspot.mainUI.common.EditorDialog;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;

public class ReplyEditorDialog extends EditorDialog {

    private ReplyListener listener;
    private long parentId;
    private long rootId;
    private String hint;
    private Handler mHandler;
    private CommentSender commentSender;//发布评论
    private String prefix;
    private String suffix;

    public ReplyEditorDialog(Context context) {
        super(context);
        setEditorId(R.id.comment_editor);
        mHandler = new Handler();
    }
    private void bindCommitButton() {
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Order matters: a tap during a send only shows the in-progress toast, even
                     // when the text is empty.
                     if(isSending()){
                         ToastCustom.makeText(getContext(),"正在发送评论, 请稍后...",Toast.LENGTH_SHORT).show();
                     }
                     else if (getContent().trim().isEmpty()) {
                         ToastCustom.makeText(getContext(), "请先输入评论内容", Toast.LENGTH_SHORT).show();
                     } else if (CommentApi.isSenderEnabled() || CommentApi.isSenderPending()) {
                         if(CommentApi.isSenderEnabled()){
                             hideInput();
                             openCommentSender();
                         }
                     } else {
                         hideInput();
                         // The listener is called 100 ms after hideInput, through the Handler made
                         // in the constructor, so the callback runs later on that Handler's
                         // thread.
                         mHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 if (listener != null) {
                                     listener.onCommitRequested();
                                 }
                             }
                         }, 100);
                     }
                 }
             }
        );
    }

    /**
     * Runs only from the sender's ready callback; setSending(true) makes later commit taps show
     * the in-progress toast instead of sending again.
     */
    private void submitComment(){
        hideInput();
        setSending(true);
        if (listener != null) {
            listener.onSubmit(parentId, getContent(), rootId);
        }
    }

    private void setupEditText() {
        final EditText editText = (EditText) findViewById(editorId);
        editText.setHint(hint);
        // Initial text is prefix followed by suffix, with either part skipped when null or empty;
        // e.g. prefix "Re: " and suffix "ok" give "Re: ok" with the cursor at 6.
        String initText = "";
        if (prefix != null && !prefix.isEmpty()) {
            initText = prefix;
        }
        if (!TextUtils.isEmpty(suffix)) {
            initText += suffix;
        }
        editText.setText(initText);
        editText.setSelection(initText.length());
        // The tag marks a watcher already added, so repeated refreshContent calls do not stack
        // watchers; the one watcher reads the prefix field at each event, so a later setPrefix
        // still applies.
        if (editText.getTag(R.id.text_watcher) == null) {
            CharLimitWatcher charLimitWatcher = new CharLimitWatcher(getContext(), getContext().getResources().getInteger(R.integer.max_comment_characters)
            ){
                @Override
                public void afterTextChanged(Editable s) {
                    if (prefix != null && !prefix.isEmpty()) {
                        // The prefix does not count against the limit; if max_comment_characters
                        // were 140 and the prefix were 4 characters long, the cap would become
                        // 144.
                        setMaxLength(getContext().getResources().getInteger(R.integer.max_comment_characters) + prefix.length());
                    }
                    super.afterTextChanged(s);
                    if (listener != null) {
                        // Only the text after the prefix is the draft; the editor adds the
                        // prefix again when it reopens with it.
                        String text = s.toString();
                        // Text "Re: hi" with prefix "Re: " is reported as "hi"; text not starting
                        // with the prefix is reported whole.
                        listener.onDraftChanged(prefix != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // 保持前缀不被修改
                    if (prefix != null && !prefix.isEmpty()) {
                        String curText = editText.getText().toString();
                        // setText here fires this watcher again, but the second pass finds the
                        // prefix in place and does nothing, so the recursion stops after one step.
                        if (curText.length() < prefix.length() || !curText.substring(0, prefix.length()).equals(prefix)) {
                            if (curText.length() < prefix.length()) {
                                editText.setText(prefix);
                                editText.setSelection(prefix.length());
                            } else {
                                // Only edits that start inside the prefix are repaired: the prefix
                                // is put back in front of everything past its length, and the
                                // cursor goes to the end.
                                if (start < prefix.length()) {
                                    String tmpText = prefix + curText.substring(prefix.length());
                                    editText.setText(tmpText);
                                    editText.setSelection(tmpText.length());
                                }
                            }
                        }
                    }
                }
            };
            editText.addTextChangedListener(charLimitWatcher);
            editText.setTag(R.id.text_watcher, charLimitWatcher);
        }
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    /**
     * onSubmit comes only after the sender reports ready, onDraftChanged on every text change with
     * the prefix removed, and onCommitRequested when no sender is used or the sender fails.
     */
    public interface ReplyListener {
        void onSubmit(long parentId, String content, long rootId);
        void onDraftChanged(String content);
        void onCommitRequested();
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The sender is released whenever the dialog closes. EditorDialog calls this on dismiss, so
     * the activity's own dismiss listener does not replace it.
     */
    @Override
    protected void releaseEditor() {
        super.releaseEditor();
        if (commentSender != null){
            commentSender.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_composer_dialog_layout;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The editor is set up before the commit button is wired.
        setupEditText();
        bindCommitButton();
    }

    public void openCommentSender(){
        // One sender is built per dialog and reused; start runs on each call, and releaseEditor
        // releases it when the dialog closes.
        if (commentSender == null) {
            commentSender = new CommentSender(this.getActivity(), new CommentSender.CommentActionListener() {
                @Override
                public void onSenderFailed() {
                    if (listener != null) {
                        listener.onCommitRequested();
                    }
                }
                @Override
                public void onSenderReady() {
                    submitComment();
                }
            });
        }
        commentSender.start();
    }
}
