/*
 * Shows a report dialog that lists toggleable reason labels and can switch to a free-text
 * complaint box. Callers configure it through chained setters for the callback, preset text and
 * label map before it is first shown, since onCreate reads them only once to build the views. Each
 * tap on a reason row flips that label's Boolean in the caller's map and restyles the row. Every
 * close goes through dismiss, which hides the keyboard and then calls either onBack or onSubmit
 * with the typed text, chosen by the dismissByBack flag that the click handler sets just before
 * closing.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.util.DensityUtils;

/**
 * 举报Dialog
 */
public class TipOffDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private View closeImageView;
    private TextView publishTextView;
    private Callback callback;
    /**
     * Maps each label shown as a row to whether it is marked; the map is held by reference, so row
     * taps change the caller's map.
     */
    protected ArrayMap<String, Boolean> items;

    private EditText complaintEditText;
    private LinearLayout itemsContainerLayout;
    private View makeComplaintsLayout;

    // 预设填在举报里面的文字
    private String presetText;

    // 判断是点击了返回键回到了文章页面
    private boolean dismissByBack = true;

    public interface Callback {
        /**
         * 非返回方式关闭时回调，参数为输入的举报内容
         */
        void onSubmit(String complaint);

        /**
         * 返回文章详情页面
         */
        void onBack();
    }

    /**
     * 设置举报关闭后的回调。
     *
     * @return 当前dialog本身
     */
    public TipOffDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置举报dialog的预置信息
     *
     * @param defaultText 预置文字
     * @return 当前dialog本身
     */
    public TipOffDialog setPresetText(String defaultText) {
        // Read only in initView, so text set after the dialog was first created does not reach the
        // edit box.
        this.presetText = defaultText;
        return this;
    }

    /**
     *
     * 设置标签项和对应删除属性。
     *
     * @return 当前dialog本身
     */
    public TipOffDialog setItems(ArrayMap<String,Boolean> items) {
        this.items = items;
        return this;
    }

    public TipOffDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // requestFeature has to come before setContentView, or the platform throws.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

            // Let the dialog take focus and interact with the soft keyboard
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Resize for the soft keyboard, which starts hidden
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            setContentView(R.layout.dialog_tip_off);

            // Runs only when a window exists; the view fields used later by onClick and dismiss
            // are assigned here.
            initView();
        }
    }

    private void initView() {
        View backLayout = findViewById(R.id.back_layout);
        View finishTextView = findViewById(R.id.finish_text_view);
        View rootLayout = findViewById(R.id.root_layout);
        View makeComplaintsView = findViewById(R.id.make_complaints_view);
        makeComplaintsLayout = findViewById(R.id.make_complaints_layout);
        itemsContainerLayout = (LinearLayout) findViewById(R.id.tip_off_items_container_layout);
        mContentView = findViewById(R.id.content_layout);
        closeImageView = findViewById(R.id.close_image_view);
        publishTextView = (TextView) findViewById(R.id.publish_complaints_text_view);
        complaintEditText = (EditText) findViewById(R.id.complaint_edit_text);

        // content_layout and make_complaints_layout get this listener but hit the default branch;
        // being clickable, they take taps that would otherwise fall through to root_layout and
        // close the dialog.
        rootLayout.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        publishTextView.setOnClickListener(this);
        makeComplaintsLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        makeComplaintsView.setOnClickListener(this);

        // An empty or null preset leaves the layout's own text in place.
        if (!TextUtils.isEmpty(presetText)) {
            complaintEditText.setText(presetText);
        }

        populateItems();

        // Attached after the preset text is applied, so that initial text does not pass through
        // onTextChanged and the publish colour stays as the layout sets it until the first edit.
        complaintEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Publish shows grey while the box is empty and blue once it holds any character,
                // even just spaces, since isEmpty only checks for null or zero length.
                publishTextView.setTextColor(
                        TextUtils.isEmpty(s) ?
                                Color.parseColor("#8e8e93") :
                                Color.parseColor("#4a90e2"));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void populateItems() {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's label text is the key into items, so a row whose text matches no key
                // is ignored.
                TextView itemContentTextView = (TextView)v.findViewById(R.id.item_content_text_view);
                if (itemContentTextView != null)
                {
                    String itemContent = itemContentTextView.getText().toString();
                    if (null != items
                        && !TextUtils.isEmpty(itemContent)
                        && items.containsKey(itemContent)) {
                        int indexOfKey = items.indexOfKey(itemContent);
                        boolean oldValue = items.valueAt(indexOfKey);
                        // Example: a row for key A with value false becomes true, turning grey
                        // with its revoke mark shown; a second tap restores false.
                        boolean newValue = !oldValue;
                        items.setValueAt(indexOfKey, newValue);
                        TextView revokeTextView = (TextView)v.findViewById(R.id.revoke_text_view);
                        bindItemView(itemContentTextView, revokeTextView, itemContent, newValue);
                    }
                }
            }
        };

        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                boolean unliked = items.valueAt(i);
                String itemContent = items.keyAt(i);

                // Inflating with a null parent drops the XML root layout params, so full width and
                // a height of 44 through DensityUtils.dpToPx are set below.
                View readerUnlikeItem = LayoutInflater.from(mContext).inflate(R.layout.layout_unlike_item, null);

                TextView itemContentTextView = (TextView) readerUnlikeItem.findViewById(R.id.item_content_text_view);
                TextView revokeTextView = (TextView) readerUnlikeItem.findViewById(R.id.revoke_text_view);

                bindItemView(itemContentTextView, revokeTextView, itemContent, unliked);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.height = (int) DensityUtils.dpToPx(mContext, 44.0F);

                readerUnlikeItem.setLayoutParams(lp);

                itemsContainerLayout.addView(readerUnlikeItem);

                readerUnlikeItem.setOnClickListener(listener);
            }
        }
    }

    /**
     * Marked labels render grey #999999 with the revoke view visible; unmarked ones render dark
     * #333333 with it invisible, which keeps its space so rows do not shift.
     */
    private void bindItemView(TextView itemContentTextView, TextView revokeTextView, String itemContent, boolean unliked) {
        itemContentTextView.setTextColor(Color.parseColor(unliked ? "#999999" : "#333333"));
        itemContentTextView.setText(itemContent);
        revokeTextView.setVisibility(unliked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the backdrop, publish or finish reports a submit; the back area and close icon
        // report back. The flag must be set before dismiss, which reads it.
        switch (v.getId()) {
            case R.id.root_layout:
                dismissByBack = false;
                dismiss();
                break;
            case R.id.back_layout:
                dismissByBack = true;
                dismiss();
                break;
            case R.id.make_complaints_view:
                showComplaintInput();
                break;
            case R.id.close_image_view:
                dismissByBack = true;
                dismiss();
                break;
            case R.id.publish_complaints_text_view:
                dismissByBack = false;
                dismiss();
                break;
            case R.id.finish_text_view:
                dismissByBack = false;
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the reason list for the complaint box, then focuses the edit text so the forced soft
     * keyboard opens on it.
     */
    private void showComplaintInput() {
        mContentView.setVisibility(View.GONE);
        makeComplaintsLayout.setVisibility(View.VISIBLE);
        complaintEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(complaintEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void dismiss() {
        // Focus and keyboard are dropped before super.dismiss, while the edit text still belongs
        // to the showing window whose token hideSoftInputFromWindow needs.
        complaintEditText.clearFocus();

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(complaintEditText.getWindowToken(), 0);

        // Callbacks fire after super.dismiss; the back key also reaches this method through the
        // default cancel, with dismissByBack still true.
        super.dismiss();

        if (null != callback) {
            if (dismissByBack) {
                callback.onBack();
            } else {
                // Example: tapping the backdrop with nothing typed calls onSubmit with an empty
                // string, not onBack.
                callback.onSubmit(complaintEditText.getText().toString());
            }
        }
        // The next showing starts over, so its back-key close reports onBack again.
        dismissByBack = true;
    }

}
