/*
 * Shows a dialog of toggleable reason cells placed just above or below an anchor view, with an
 * arrow pointing at the anchor, and hands the chosen reasons to a ReasonListener on confirm.
 * Callers set reasons, anchor and callback, then show; onCreate reads the screen height and builds
 * the content hidden. The first global layout, when sizes are known, runs updatePosition, which
 * flips the layout if needed, moves the window, reveals the content and plays a scale-in. dismiss
 * plays a shrink-and-fade first and only then closes the dialog, with the animating flag blocking
 * a second start.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarHelper;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class HateDialog extends Dialog {
    private static final String TAG = HateDialog.class.getSimpleName();
    private Context mContext;
    private List<String> reasons;
    private List<Boolean> selections;
    private ReasonListener callback;
    protected View rootView;
    protected View dialogContent;
    protected View hatePanel;
    protected View arrowImage;
    protected GridView reasonGrid;
    protected TextView confirmButton;
    protected TextView hintText;
    /**
     * Set once the first global layout has run; from then on onAttachedToWindow repositions
     * directly, because that layout listener has removed itself.
     */
    protected boolean laidOut;
    /**
     * Vertical pixel gap kept between the anchor's edge and the dialog.
     */
    private int dependGap;
    /**
     * Horizontal pixel shift added to the anchor centre when the arrow is placed; the animation
     * pivot subtracts it again.
     */
    private int arrowOffset;
    private int screenHeight;
    private int arrowLeftMargin;
    /**
     * Records which way the layout currently faces, so the content margins are swapped only when
     * the side actually changes; true matches the inflated layout.
     */
    private boolean showBelow = true;
    /**
     * True while the dismiss animation runs, so repeated dismiss calls do not start it again.
     */
    private boolean animating;
    /**
     * The anchor's bounds in screen coordinates, captured by setAnchorView; it stays all zero if
     * no anchor is set.
     */
    Rect anchorRect = new Rect();

    private void setContentVisible(boolean visible) {
        dialogContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public HateDialog(Context context) {
        this(context, R.style.dialog_common_style);
    }

    public HateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        dependGap = mContext.getResources().getDimensionPixelSize(R.dimen.hate_dlg_to_depend_gap);
        arrowOffset = mContext.getResources().getDimensionPixelSize(R.dimen.hate_arrow_offset);
    }

    /**
     * Reads the dialog's reasons list rather than its own storage, so its count follows
     * setReasons; the resource id passed in is not used because getView inflates its own cell.
     */
    private class ReasonAdapter extends ArrayAdapter {

        public ReasonAdapter(Context context, int resource) {
            super(context, resource);
        }

        public String getReason(int position) {
            return reasons.get(position);
        }

        @Override
        public int getCount() {
            return reasons == null ? 0 : reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return getReason(position);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.hate_grid_view_item_layout, null);
            ThemeManager.applyTheme(cell);
            TextView checkBox = (TextView) cell.findViewById(R.id.is_selected);
            checkBox.setText(getReason(position));
            // The position is stored on the view so the shared click code knows which entry in
            // selections to update.
            checkBox.setTag(R.id.check_box_tag, position);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Integer index = (Integer) v.getTag(R.id.check_box_tag);
                    // The cell's selected flag holds the visual check state; onReasonToggled
                    // mirrors it into selections.
                    v.setSelected(!v.isSelected());
                    onReasonToggled(index, v.isSelected());
                }
            });

            return cell;
        }
    }

    /**
     * Requires setReasons to have run, since selections is written by index. With no reason
     * selected the default hint and button texts return; otherwise the count is shown in red, e.g.
     * two selected gives "已选 2 理由".
     */
    private void onReasonToggled(int position, boolean selected) {
        selections.set(position, selected);
        int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            hintText.setText("可选屏蔽理由");
            confirmButton.setText("不感兴趣");
        } else {
            hintText.setText(Html.fromHtml("已选 <font color='#ff5555'>" + selectedCount + "</font> 理由"));
            confirmButton.setText("确定屏蔽");
        }
    }

    /**
     * Walks selections and reasons in step by index and returns null, not an empty list, when
     * nothing is selected or no reasons were set. E.g. reasons [A, B, C] with selections [false,
     * true, true] gives [B, C].
     */
    private List<String> getSelectedReasons() {
        List<String> result = null;
        if (selections != null) {
            int index = 0;
            for (Boolean selection : selections) {
                if (selection) {
                    if (result == null) {
                        result = new ArrayList<String>();
                    }
                    result.add(reasons.get(index));
                }
                index++;
            }
        }
        return result;
    }

    private void initContentView() {
        Window window = getWindow();
        if (window != null) {
            // The title feature must be requested before setContentView below, or the window
            // rejects it.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hate_news_layout, null);
        if (rootView != null) {
            ThemeManager.applyTheme(rootView);
            dialogContent = rootView.findViewById(R.id.dialog_content);
            hatePanel = rootView.findViewById(R.id.hate_panel);
            reasonGrid = (GridView) rootView.findViewById(R.id.hate_reason);
            ReasonAdapter adapter = new ReasonAdapter(mContext, 0);
            reasonGrid.setAdapter(adapter);
            confirmButton = (TextView) rootView.findViewById(R.id.hate_btn);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives null when no reason was ticked; the dismiss that
                    // follows is the animated one.
                    if (callback != null) {
                        callback.onReasonsConfirmed(getSelectedReasons());
                    }
                    HateDialog.this.dismiss();
                }
            });
            hintText = (TextView) rootView.findViewById(R.id.hate_hint);
            arrowImage = rootView.findViewById(R.id.hate_arrow_image);
            // Runs after the first layout pass, when rootView and the grid cells have real sizes
            // for updatePosition, then removes itself so it fires only once.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    laidOut = true;
                    updatePosition();
                    // removeGlobalOnLayoutListener is the name the method has before API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // INVISIBLE rather than GONE, so the content is still measured and gives rootView a
            // real height while the dialog is not yet placed.
            setContentVisible(false);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            setContentView(rootView, params);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.y = 0;
            // The window is pinned to the top and spans the full width, so attributes.y set later
            // is a plain vertical offset and x stays 0.
            attributes.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Chooses above or below and places the arrow. The button takes the width of the grid's first
     * laid-out cell; with no reasons it keeps its layout width.
     */
    private void updatePosition() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            attributes = window.getAttributes();
        }
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) hatePanel.getLayoutParams();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) dialogContent.getLayoutParams();
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
        // Sizes are read here, inside the layout callback, because before layout the grid has no
        // children and every width is 0.
        if (reasonGrid.getChildCount() > 0) {
            buttonParams.width = reasonGrid.getChildAt(0).getWidth();
        }
        Logger.v(TAG, "width is " + rootView.getWidth() + " height is " + rootView.getHeight());
        // The dialog goes above when placing it below would cross the screen bottom, e.g. gap 20 +
        // anchor bottom 1700 + height 300 = 2020 > 1920 screen height.
        if (dependGap + anchorRect.bottom + rootView.getHeight() > screenHeight) {
            // no room below the anchor: place the dialog above it, arrow under the panel
            panelParams.addRule(RelativeLayout.BELOW, 0);
            arrowParams.addRule(RelativeLayout.BELOW, R.id.hate_panel);
            hatePanel.setLayoutParams(panelParams);
            // The bottom margin moves to the top so the spacing follows the flipped layout; shown
            // above already, it is there.
            if (showBelow) {
                contentParams.topMargin = contentParams.bottomMargin;
                contentParams.bottomMargin = 0;
                dialogContent.setLayoutParams(contentParams);
            }

            // Places the dialog's bottom edge dependGap above the anchor's top edge.
            attributes.y = anchorRect.top - dependGap - rootView.getHeight();

            // The two 180° turns point the arrow down.
            arrowImage.setRotation(180);
            arrowImage.setRotationY(180);
            showBelow = false;

            // The arrow's left margin is computed in content coordinates, which works because the
            // window spans the full width at x 0. E.g. anchor centre 300, arrowOffset 10, content
            // left margin 20, arrow 30 px wide: 300 + 10 - 20 - 30 = 260.
            arrowLeftMargin = anchorRect.centerX();
            arrowLeftMargin += arrowOffset;
            arrowLeftMargin -= contentParams.leftMargin;
            arrowLeftMargin -= arrowImage.getWidth();

        } else {
            // place the dialog below the anchor, undoing the flip of an earlier show above
            panelParams.addRule(RelativeLayout.BELOW, R.id.hate_arrow_image);
            arrowParams.addRule(RelativeLayout.BELOW, 0);
            hatePanel.setLayoutParams(panelParams);
            if (!showBelow) {
                contentParams.bottomMargin = contentParams.topMargin;
                contentParams.topMargin = 0;
                dialogContent.setLayoutParams(contentParams);
            }
            // Places the dialog's top edge dependGap below the anchor's bottom edge.
            attributes.y = anchorRect.bottom + dependGap;
            arrowImage.setRotation(0);
            arrowImage.setRotationY(0);
            showBelow = true;

            arrowLeftMargin = anchorRect.centerX();
            arrowLeftMargin += arrowOffset;
            arrowLeftMargin -= contentParams.leftMargin;
            arrowLeftMargin -= arrowImage.getWidth();

            Logger.v(TAG, "arrow left margin is " + arrowLeftMargin + " depend center is " + anchorRect.centerX());
        }

        arrowParams.leftMargin = arrowLeftMargin;
        arrowImage.setLayoutParams(arrowParams);

        attributes.x = 0;
        // The anchor y comes from getLocationOnScreen, which counts the status bar; subtracting
        // its height lines the window offset up with those screen coordinates.
        attributes.y -= StatusBarHelper.getStatusBarHeight(mContext);
        window.setAttributes(attributes);

        // The content becomes visible only after the window has moved, so it never appears at the
        // old or default position.
        setContentVisible(true);

        playShowAnimation();
    }

    /**
     * The pivot is the arrow's tip, so the content grows out of the arrow. With the numbers above,
     * x = 260 + 30 - 10 = 280. y is the top edge when shown below and the bottom edge when shown
     * above. Scale overshoots to 1.05, then settles at 1; the alpha the dismiss animation faded
     * to 0 is restored, so a dialog shown again is seen.
     */
    private void playShowAnimation() {
        AnimatorSet set = new AnimatorSet();
        dialogContent.setAlpha(1.f);
        dialogContent.setPivotX(arrowLeftMargin + arrowImage.getWidth() - arrowOffset);
        dialogContent.setPivotY(showBelow ? 0 : dialogContent.getHeight());
        set.playTogether(ObjectAnimator.ofFloat(dialogContent, "scaleX", 0.f, 1.05f, 1.f),
                ObjectAnimator.ofFloat(dialogContent, "scaleY", 0.f, 1.05f, 1.f)
        );
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator(0.5f));
        set.start();
    }

    /**
     * Uses the same pivot as the show animation, so the content shrinks back into the arrow tip
     * over 200 ms while fading out. The real dismissal happens only when the animation ends or is
     * cancelled.
     */
    private void playDismissAnimation() {
        AnimatorSet set = new AnimatorSet();
        dialogContent.setPivotX(arrowLeftMargin + arrowImage.getWidth() - arrowOffset);
        dialogContent.setPivotY(showBelow ? 0 : dialogContent.getHeight());
        set.playTogether(ObjectAnimator.ofFloat(dialogContent, "scaleX", 1.f, 0.f),
                ObjectAnimator.ofFloat(dialogContent, "scaleY", 1.f, 0.f),
                ObjectAnimator.ofFloat(dialogContent, "alpha", 1.f, 0.f)
        );
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set when the animation actually starts; dismiss checks it to ignore repeated
                // requests.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                HateDialog.this.dismissImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                HateDialog.this.dismissImmediately();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    private int getSelectedCount() {
        int count = 0;
        if (selections != null) {
            for (Boolean selection : selections) {
                if (selection) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Calls the base class dismiss, skipping the animated override; used as the final step of the
     * dismiss animation.
     */
    private void dismissImmediately() {
        super.dismiss();
    }

    /**
     * A null list is ignored and keeps any earlier one. Otherwise every reason starts unselected,
     * and the list is kept by reference, so the adapter reads it directly.
     */
    public HateDialog setReasons(List<String> reasons) {
        if (reasons != null) {
            this.reasons = reasons;
            this.selections = new ArrayList<Boolean>();
            for (String s : reasons) {
                selections.add(Boolean.FALSE);
            }
        }
        return this;
    }

    public HateDialog setCallback(ReasonListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        if (!animating) {
            playDismissAnimation();
        }
    }

    /**
     * Takes a one-time snapshot of the anchor's screen bounds; if the anchor moves later, the
     * dialog does not follow. A null anchor leaves the previous rect as it was.
     */
    public HateDialog setAnchorView(View anchor) {
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorRect.left = location[0];
            anchorRect.top = location[1];
            anchorRect.right = anchorRect.left + anchor.getWidth();
            anchorRect.bottom = anchorRect.top + anchor.getHeight();
        }
        return this;
    }

    /**
     * On a later show the layout listener is already gone, so laidOut makes the dialog reposition
     * and animate here instead.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (laidOut) {
            updatePosition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen height is read once, when the dialog is created, and used for the
        // above-or-below test.
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        initContentView();
    }

    @Override
    public void show() {
        super.show();
    }
}
