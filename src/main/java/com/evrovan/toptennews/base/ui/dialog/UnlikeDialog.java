/*
 * Shows a full-screen dialog listing labels the user can mark or unmark, plus an entry to report
 * the article. The label map must be set before the dialog is first created, because initView
 * builds one row per entry only during onCreate; row taps flip the entry's Boolean in that same
 * map. Closing through the backdrop or finish reports onDismiss, while the report entry sets
 * tippedOff, calls onTipOffArticle and closes without onDismiss.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.toptennews.common.util.DensityUtils;

/**
 * UnlikeDialog
 */
public class UnlikeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ArrayMap<String,Boolean> items;
    private Callback callback;

    // 用户对本篇文章有举报的行为
    private boolean tippedOff;

    public interface Callback {
        /**
         * 点击举报此文按钮
         */
        void onTipOffArticle();

        /**
         * Dialog 关闭后回调此方法
         */
        void onDismiss();
    }

    public UnlikeDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    /**
     * 设置dialog关闭后的回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_unlike);

        initView();

        if (getWindow() != null) {
            // Gravity FILL and match-parent size stretch the window over the whole screen.
            getWindow().setGravity(Gravity.FILL);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     *
     * 设置标签项和对应删除属性。
     */
    public void setItems(ArrayMap<String,Boolean> items) {
        // Only affects the rows if called before onCreate; afterwards it changes the map that row
        // taps toggle but not the rows drawn.
        this.items = items;
    }

    private void initView() {
        final LinearLayout readerUnlikeItemsLinearLayout = (LinearLayout) findViewById(R.id.unlike_items_container_layout);

        View tipOffArticleLayout = findViewById(R.id.tip_off_article_layout);
        View finishTextView = findViewById(R.id.finish_text_view);
        View contentLayout = findViewById(R.id.content_layout);
        View rootLayout = findViewById(R.id.root_layout);

        // content_layout's listener does nothing in onClick, but makes it clickable so taps on it
        // do not reach root_layout and dismiss.
        contentLayout.setOnClickListener(this);
        tipOffArticleLayout.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // The row's label text selects the map entry, whose value is inverted and rebound; for
        // example true becomes false, darkening the label and hiding the revoke view.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView itemContentTextView = (TextView) v.findViewById(R.id.item_content_text_view);
                if (itemContentTextView != null) {
                    String itemContent = itemContentTextView.getText().toString();
                    if (null != items
                        && !TextUtils.isEmpty(itemContent)
                        && items.containsKey(itemContent)) {
                        int indexOfKey = items.indexOfKey(itemContent);
                        boolean oldValue = items.valueAt(indexOfKey);
                        boolean newValue = !oldValue;
                        items.setValueAt(indexOfKey, newValue);
                        TextView revokeTextView = (TextView) v.findViewById(R.id.revoke_text_view);
                        bindItemView(itemContentTextView, revokeTextView, itemContent, newValue);
                    }
                }
            }
        };

        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                boolean unliked = items.valueAt(i);
                String itemContent = items.keyAt(i);

                // A null parent discards the XML root layout params, hence the full-width params
                // with a height of 44 through dpToPx set below.
                View readerUnlikeItem = LayoutInflater.from(mContext).inflate(R.layout.layout_unlike_item, null);

                TextView itemContentTextView = (TextView) readerUnlikeItem.findViewById(R.id.item_content_text_view);
                TextView revokeTextView = (TextView) readerUnlikeItem.findViewById(R.id.revoke_text_view);

                bindItemView(itemContentTextView, revokeTextView, itemContent, unliked);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.height = (int) DensityUtils.dpToPx(mContext, 44.0F);

                readerUnlikeItem.setLayoutParams(lp);

                readerUnlikeItemsLinearLayout.addView(readerUnlikeItem);

                readerUnlikeItem.setOnClickListener(listener);
            }
        }
    }

    private void bindItemView(TextView itemContentTextView, TextView revokeTextView, String itemContent, boolean unliked) {
        itemContentTextView.setTextColor(Color.parseColor(unliked ? "#999999" : "#333333"));
        itemContentTextView.setText(itemContent);
        // INVISIBLE keeps the revoke view's space, so rows keep their layout whether marked or
        // not.
        revokeTextView.setVisibility(unliked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
            // Backdrop and finish both close; the back key also lands in dismiss through the
            // default cancel.
            case R.id.finish_text_view:
                dismiss();
                break;
            case R.id.tip_off_article_layout:
                tipOffArticle();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // tippedOff is never cleared, so once a report was made every later dismiss of this
        // instance skips onDismiss.
        if (!tippedOff && callback != null) {
            callback.onDismiss();
        }
    }

    private void tipOffArticle() {
        // Set before the callback and dismiss so that the dismiss below does not also report
        // onDismiss.
        tippedOff = true;

        if (callback != null) {
            callback.onTipOffArticle();
        }

        dismiss();
    }
}
