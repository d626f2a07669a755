/*
 * A comment-list bar whose drawable state follows a black/white flag, and which builds a
 * full-height popup sheet for favoriting, reporting, sharing, night mode and font size. After the
 * bar's children are inflated, bind stores the callback, attaches a listener to the "more" child
 * and registers the bar with ThemeManager. showSharePopup reads the shown item from CurrentContent
 * and sets the popup's controls to the current favorite, theme and font state. It hands each click
 * to a separate listener object and applies the theme last. setInBlack sets the two flags that
 * onCreateDrawableState merges into the view's state.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.mainUI.CurrentContent;
import com.evrovan.se.sogouhotspot.mainUI.Controls.HighLightableImageView;
import com.evrovan.se.sogouhotspot.mainUI.Controls.HighLightableTextView;
import com.evrovan.se.sogouhotspot.mainUI.theme.DrawTarget;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager.NightMode;

public class CommentBarInCommentList extends LinearLayout {
    CommentBarCallback callback;

    public void showSharePopup() {
        // The visible display frame of the window's root gives the area left after system bars.
        // The cast requires the context to be an Activity.
        View contentFrame = ((Activity)getContext()).getWindow().getDecorView().getRootView();
        Rect frame = new Rect();
        contentFrame.getWindowVisibleDisplayFrame(frame);
        // The popup height is frame.height() - topY: for a 1920-pixel visible frame and a
        // 120-pixel bar, this gives 1919 - 120 = 1799 pixels.
        int topY = getHeight() + 1;
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.popup_setting, null);
        // The share panel inside the sheet starts invisible, so that only the settings rows show
        // at first.
        view.findViewById(R.id.layout_share).setVisibility(INVISIBLE);
        final NewsItem item = CurrentContent.currentItem;
        // Video items and picture collections hide the share entry entirely. A null item fails
        // both tests, so its share entry stays visible.
        if (item instanceof VideoItem || (item != null && item.itemType == NewsItem.ItemType.PicCollection)) {
            view.findViewById(R.id.share).setVisibility(View.GONE);
        }

        boolean isFav = FavoriteManager.getInstance().isFavorite(item);
        HighLightableTextView favText = (HighLightableTextView) view.findViewById(R.id.txtfav);
        HighLightableImageView favImg = (HighLightableImageView) view.findViewById(R.id.iconfav);
        // A favorited item gets the replacement label and a highlighted icon and text. Otherwise
        // the label keeps its layout text and both are explicitly un-highlighted, because the
        // highlight must not carry over.
        if (isFav) {
            favText.setText("已收藏");
            favText.setHighLighted(true);
            favImg.setHighLighted(true);
        }
        else {
            favText.setHighLighted(false);
            favImg.setHighLighted(false);

        }
        view.findViewById(R.id.addfav).setOnClickListener(new AddFavClickListener(this, view));

        view.findViewById(R.id.jubao).setOnClickListener(new ReportClickListener(this));

        view.findViewById(R.id.share).setOnClickListener(new ShareClickListener(view));
        // A single listener instance serves all five share-target buttons.
        OnClickListener onShareListener = new ShareItemClickListener(this);
        view.findViewById(R.id.btn_pengyouquan).setOnClickListener(onShareListener);
        view.findViewById(R.id.btn_weibo).setOnClickListener(onShareListener);
        view.findViewById(R.id.btn_weixinpengyou).setOnClickListener(onShareListener);
        view.findViewById(R.id.btn_qzone).setOnClickListener(onShareListener);
        view.findViewById(R.id.btn_qq).setOnClickListener(onShareListener);

        // Passing true makes the popup focusable, so it takes key input while shown. The width
        // fills the parent.
        PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, frame.height() - topY, true);
        window.setAnimationStyle(R.style.popup_ani_style);

        // Listeners that must close the sheet are given the window, so they can only be attached
        // after it is created.
        view.findViewById(R.id.bk).setOnClickListener(new PopupCloseListener(window));
        view.findViewById(R.id.sharebk).setOnClickListener(new ShareBkClickListener(window));
        Switch nightMode = (Switch) view.findViewById(R.id.is_night_mode);
        // The switch and the radio group are preset from ThemeManager before their listeners are
        // attached. This way, setting the initial state does not fire a theme or font change.
        nightMode.setChecked(ThemeManager.getThemeMode() == NightMode.NIGHT_MODE);
        nightMode.setOnCheckedChangeListener(new NightModeListener(view));

        RadioGroup fontSelector = (RadioGroup) view.findViewById(R.id.fontselector);
        // There is no default branch, so a font size outside these three leaves no radio button
        // checked.
        switch (ThemeManager.getFontSize()) {
            case FONT_SMALL:
                fontSelector.check(R.id.small);
                break;
            case FONT_NORMAL:
                fontSelector.check(R.id.normal);
                break;
            case FONT_LARGE:
                fontSelector.check(R.id.big);
                break;
        }
        fontSelector.setOnCheckedChangeListener(new FontChangeListener());

        window.setOutsideTouchable(true);
        // A background drawable, even an empty BitmapDrawable, is what lets outside touches
        // dismiss a PopupWindow on older Android versions.
        window.setBackgroundDrawable(new BitmapDrawable());

        // The sheet is placed at the top-left of the visible frame, so it starts under the status
        // bar.
        window.showAtLocation(this, Gravity.TOP | Gravity.LEFT, frame.left, frame.top);

        // The theme is applied to the popup's inflated tree after it is shown, so every child gets
        // the current colors.
        ThemeManager.applyTheme(view);
    }

    /**
     * These are custom drawable states that background selectors can match to pick a black or a
     * white look.
     */
    private static final int[] stateInBlack = {R.attr.state_in_black};
    private static final int[] stateInWhite = {R.attr.state_in_white};
    /**
     * The view starts in the white state. After setInBlack, exactly one of the two flags is true.
     */
    private boolean inBlack = false;
    private boolean inWhite = true;

    public CommentBarInCommentList(Context context) {
        super(context);
    }

    public CommentBarInCommentList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentBarInCommentList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentBarInCommentList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * This method must run after inflation, because it looks up R.id.more and
     * R.id.btn_compose_in_comment_list among this bar's children.
     */
    public void bind(CommentBarCallback cb, Context context) {
        callback = cb;
        findViewById(R.id.more).setOnClickListener(new MoreClickListener(this));
        ThemeManager.registerView(this, DrawTarget.DRAW_COMMENTBAR_BK);
        ThemeManager.registerChildView(this, R.id.btn_compose_in_comment_list, DrawTarget.DRAW_COMMENTBAR_TEXT_BK);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, although only one state array is merged per call.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        // inWhite is tested first, so if both flags were somehow true, the white state would win.
        if (inWhite) {
            mergeDrawableStates(drawableState, stateInWhite);
        }
        else if (inBlack) {
            mergeDrawableStates(drawableState, stateInBlack);
        }
        return drawableState;
    }

    /**
     * Both flags are written together so that they stay opposite.
     */
    public void setInBlack(boolean isInBlack) {
        this.inBlack = isInBlack;
        this.inWhite = !isInBlack;
    }
}
