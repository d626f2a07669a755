/*
 * Hosts one EditText, found by editorId, in a full-width dialog at the bottom with the keyboard
 * requested on show. show and dismiss wrap the subclass hooks around the framework calls, and
 * keyboard opening and delayed closing are posted to a main-thread handler. The sending flag is
 * only stored and read back; callers check isSending themselves.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A bottom dialog holding one text editor. Subclasses name the layout and the editor; the hooks
 * run when it is built (initViews, configureDialog), shown (setupEditor, refreshContent) and
 * dismissed (releaseEditor). The sending flag keeps a second commit from going out.
 */
public abstract class EditorDialog extends Dialog {
    private final Activity activity;
    protected int editorId;
    private boolean sending;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EditorDialog(Context context) {
        super(context);
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Both hooks run from the super constructor, before subclass field initialisers, so
        // anything they assign to an initialised subclass field is overwritten.
        initViews();
        configureDialog();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void configureDialog() {
    }

    protected void setupEditor() {
    }

    protected void refreshContent() {
    }

    protected void releaseEditor() {
    }

    @Override
    public void show() {
        // The hooks fill the editor before the window appears; the keyboard request is delayed 100
        // ms because the editor can take focus only once the window shows, and the posted task
        // rechecks isShowing in case the dialog closed meanwhile.
        setupEditor();
        refreshContent();
        super.show();
        showKeyboard(100);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the editor's window token is still valid.
        hideInput();
        releaseEditor();
        super.dismiss();
    }

    public void setEditorId(int id) {
        editorId = id;
    }

    public Activity getActivity() {
        return activity;
    }

    private EditText getEditor() {
        // 0 means no editor is set; then getText returns an empty string and the keyboard calls do
        // nothing.
        return editorId == 0 ? null : (EditText) findViewById(editorId);
    }

    public String getText() {
        EditText editor = getEditor();
        return editor == null ? "" : editor.getText().toString();
    }

    public String getContent() {
        return getText();
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setSubmitting(boolean submitting) {
        setSending(submitting);
    }

    public boolean isSending() {
        return sending;
    }

    public void hideInput() {
        hideKeyboard();
    }

    public void hideKeyboard() {
        EditText editor = getEditor();
        if (editor != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    public void showKeyboard(int delayMs) {
        // The task runs on the main looper whatever thread posts it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editor = getEditor();
                if (editor != null && isShowing()) {
                    editor.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editor, 0);
                }
            }
        }, delayMs);
    }

    /** This editor has no extra panel (emoji), so it is never showing. */
    public boolean isPanelShowing() {
        return false;
    }

    public boolean isInputFocused() {
        View editor = getEditor();
        return editor != null && editor.isFocused();
    }

    public void hideDelayed(int ms) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog already dismissed by then is left alone, so the dismiss hooks do not
                // run a second time.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, ms);
    }
}
