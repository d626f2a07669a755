package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrovan.se.sogouhotspot.R;

/**
 * Tag label with a delete icon. Clicks are forwarded to an optional OnPerformListener.
 */
public class DeletableTagView extends RelativeLayout {
    @BindView(R.id.tv_tag)
    TextView mTagTextView;
    @BindView(R.id.iv_delete)
    ImageView mDeleteImageView;

    private OnPerformListener performListener;
    private Unbinder unbinder;

    public DeletableTagView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_deletable_tag, this, true);
        // Binding must follow inflate, because the bound views exist only after it.
        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_delete)
    void delete() {
        if (performListener != null) {
            performListener.onDeleteClicked();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tag put back after a detach binds its views again; the first attach finds them bound.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detach the bound views are null until the tag is attached again, so setMode and
        // setText must not be called on a detached tag. The listener its owner set once stays.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setMode(boolean deleteMode) {
        if (deleteMode) {
            if (mDeleteImageView.getVisibility() != VISIBLE) {
                mDeleteImageView.setVisibility(VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the tag keeps its size when
            // leaving delete mode.
            if (mDeleteImageView.getVisibility() != INVISIBLE) {
                mDeleteImageView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnPerformListener(OnPerformListener performListener) {
        this.performListener = performListener;
    }

    public void setText(String text) {
        mTagTextView.setText(text);
    }

    @OnClick(R.id.tv_tag)
    void tag() {
        if (performListener != null) {
            performListener.onTagClicked();
        }
    }

    public interface OnPerformListener {
        void onTagClicked();

        void onDeleteClicked();
    }
}
