/*
 * Runs the category editing screen. onCreate first reads and clears the set of newly added
 * category ids, then sizes two CardBoardView boards. It fills them with one card per category from
 * CategoryManager: selected categories go to one board and unselected ones to the other. It then
 * plays an entry animation using bitmaps handed over through static fields of MainActivity. Card
 * clicks go to listener objects built with this activity, and animLayer plus the two rect helpers
 * convert view positions into the layer's coordinates. When the activity is destroyed, a changed
 * selected board has its order written back to the data and saved, and MainActivity is told.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.MainActivity;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.category.CategoryManager;
import com.evrovan.se.sogouhotspot.mainUI.CategoryCard;
import com.evrovan.se.sogouhotspot.mainUI.common.FragmentActivityBase;
import com.evrovan.se.sogouhotspot.mainUI.settings.SettingsManager;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore.ConfigKey;
import com.evrovan.se.sogouhotspot.util.DisplayUtils;
import com.evrovan.se.sogouhotspot.util.LifecycleListeners;

import java.util.Set;

public class CategoryEditActivity2 extends FragmentActivityBase {
    public static long animDuration = 200;
    private static String TAG = CategoryEditActivity2.class.toString();
    CardBoardView selectedBoard;
    CardBoardView unselectedBoard;
    AnimLayer animLayer;
    /**
     * Set on the first back press so the exit animation is started only once.
     */
    boolean exiting = false;
    /**
     * Read in onDestroy: when the selected board is unchanged, this alone decides whether
     * MainActivity's category view is repositioned.
     */
    boolean categoryDeleted = false;
    /**
     * Passed to MainActivity.onCategoriesChanged when the selected board has changed.
     */
    boolean orderChanged = false;
    View.OnClickListener stateClickListener;
    View.OnClickListener unselectedClickListener;
    View.OnClickListener labelClickListener;
    /**
     * Snapshot taken in onCreate before the stored set is cleared; null when nothing was stored.
     */
    private Set<String> newCategoryIds;

    /**
     * Maps a rect given in view's coordinates into animLayer's coordinates by adding the
     * difference of their window positions. For example, a view at window (100,300), the layer at
     * (0,50) and source (10,10,60,40) give (110,260,160,290). source is copied first, so the
     * caller's rect is not moved.
     */
    final Rect toLayerRect(Rect source, View view) {
        int[] viewScreenPosition = new int[2];
        view.getLocationInWindow(viewScreenPosition);

        int[] windowScreenPosition = new int[2];
        animLayer.getLocationInWindow(windowScreenPosition);

        Rect offsetRect = new Rect(source);
        int offsetX = viewScreenPosition[0] - windowScreenPosition[0];
        int offsetY = viewScreenPosition[1] - windowScreenPosition[1];

        offsetRect.offset(offsetX, offsetY);
        return offsetRect;
    }

    /**
     * Same offset as toLayerRect, applied to the view's whole bounds: a 200x80 view at window
     * (100,300) with the layer at (0,50) gives (100,250,300,330).
     */
    Rect getViewRectInLayer(View view) {
        int[] viewScreenPosition = new int[2];
        view.getLocationInWindow(viewScreenPosition);

        int[] windowScreenPosition = new int[2];
        animLayer.getLocationInWindow(windowScreenPosition);

        int offsetX = viewScreenPosition[0] - windowScreenPosition[0];
        int offsetY = viewScreenPosition[1] - windowScreenPosition[1];

        return new Rect(offsetX, offsetY, offsetX + view.getWidth(), offsetY + view.getHeight());
    }

    boolean isNewCategory(CategoryInfo categoryInfo) {
        // Null-safe, so an absent config entry simply means no card is marked new.
        return newCategoryIds != null && newCategoryIds.contains(categoryInfo.getId());
    }

    /**
     * Cards are added in CategoryManager's iteration order, so each board starts in data order.
     * The three listeners are built once and shared by every card.
     */
    private void loadCategoryCards() {
        labelClickListener = new LabelClickListener(this);

        stateClickListener = new StateClickListener(this);

        unselectedClickListener = new UnselectedClickListener(this);

        String selectedCategoryId = MainActivity.getInstance().getCategoryView().getCurrentCategoryId();
        for (CategoryInfo categoryInfo : CategoryManager.getInstance()) {
            // Selected categories fill selectedBoard; undeletable ones use their own layout and
            // never get the new marker.
            if (categoryInfo.isSelected()) {
                CategoryCard categoryCard;
                if (categoryInfo.isUndeletable()) {
                    categoryCard = (CategoryCard) LayoutInflater.from(this).inflate(R.layout.category_card_undeleted, null);
                } else {
                    categoryCard = (CategoryCard) LayoutInflater.from(this).inflate(R.layout.category_card, null);
                    categoryCard.setNew(isNewCategory(categoryInfo));
                }
                TextView label = (TextView) categoryCard.findViewById(R.id.card_lable);
                label.setText(categoryInfo.getName());
                // Attaches the CategoryInfo to the card so code holding only the view can reach
                // its category.
                categoryCard.setTag(R.id.category_info, categoryInfo);
                // Here the view's selected state marks the category currently shown in the main
                // screen, not the data flag; onDestroy reads it back to find that card's position.
                if (categoryInfo.getId().equals(selectedCategoryId)) {
                    categoryCard.setSelected(true);
                } else {
                    categoryCard.setSelected(false);
                }

                FrameLayout stateButton = (FrameLayout) categoryCard.findViewById(R.id.state_btn_click_area);
                stateButton.setOnClickListener(stateClickListener);

                label.setOnClickListener(labelClickListener);
                categoryCard.setDuplicateParentStateEnabled(true);

                SettingsManager.applyToView(categoryCard);

                selectedBoard.addView(categoryCard);
            } else {
                // Unselected cards only react to label clicks; they have no state button.
                CategoryCard categoryCard = (CategoryCard) LayoutInflater.from(this).inflate(R.layout.category_card_unselected, null);
                categoryCard.setNew(isNewCategory(categoryInfo));
                categoryCard.setSelected(false);
                TextView label = (TextView) categoryCard.findViewById(R.id.card_lable);
                label.setText(categoryInfo.getName());
                categoryCard.setTag(R.id.category_info, categoryInfo);

                label.setOnClickListener(unselectedClickListener);

                SettingsManager.applyToView(categoryCard);

                unselectedBoard.addView(categoryCard);
            }
        }
    }

    private void playEntryAnimation() {
        CategoryEditActionBar actionBar = (CategoryEditActionBar) findViewById(R.id.action_bar);
        // Each bitmap is taken from MainActivity's static field and the field is cleared, so the
        // static no longer holds it after this screen takes it.
        Bitmap background = MainActivity.actionBarBitmap;
        MainActivity.actionBarBitmap = null;
        actionBar.setSnapshot(background);

        // The body slides down from one full height of itself above its place to its place in 400
        // ms; fillAfter keeps the end position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        animation.setFillAfter(true);
        findViewById(R.id.body).startAnimation(animation);

        Bitmap cover = MainActivity.coverBitmap;
        MainActivity.coverBitmap = null;
        ImageView mainCover = (ImageView) findViewById(R.id.main_cover);
        mainCover.setImageBitmap(cover);
        // The snapshot of the main screen fades from opaque to clear over the same 400 ms,
        // uncovering the body as it slides in.
        AlphaAnimation coverAnimation = new AlphaAnimation(1.0f, 0.0f);
        coverAnimation.setDuration(400);
        coverAnimation.setFillAfter(true);
        mainCover.startAnimation(coverAnimation);
    }

    public void playExitAnimation() {
        CategoryEditActionBar actionBar = (CategoryEditActionBar) findViewById(R.id.action_bar);

        actionBar.animateOut();

        // Mirrors the entry animation: the body slides up by its own height while fading out, both
        // in 400 ms, with ExitAnimationListener on the set.
        AnimationSet body = new AnimationSet(false);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(400);
        animation.setFillAfter(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setFillAfter(true);
        body.addAnimation(animation);
        body.addAnimation(alphaAnimation);
        body.setAnimationListener(new ExitAnimationListener(this));
        findViewById(R.id.body).startAnimation(body);

        ImageView mainCover = (ImageView) findViewById(R.id.main_cover);
        // The cover fades back in over 200 ms, so it is fully opaque halfway through the body's
        // 400 ms exit.
        AlphaAnimation coverAnimation = new AlphaAnimation(0.0f, 1.0f);
        coverAnimation.setDuration(200);
        coverAnimation.setFillAfter(true);
        mainCover.startAnimation(coverAnimation);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press never finishes the activity directly; presses after
        // the first do nothing.
        if (!exiting) {
            playExitAnimation();
            exiting = true;
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit2);

        newCategoryIds = ConfigStore.getInstance().getStringSet(ConfigKey.Conf_Category_New);
        // The stored set is cleared after reading, and only when it held ids, so the new markers
        // come from this snapshot only.
        if (newCategoryIds != null && !newCategoryIds.isEmpty()) {
            ConfigStore.getInstance().putStringSet(ConfigKey.Conf_Category_New, null);
        }

        SettingsManager.applyToView(getWindow().getDecorView().getRootView());

        CategoryEditActionBar actionBar = (CategoryEditActionBar) findViewById(R.id.action_bar);
        actionBar.setup();

        // The selected board sits inside a container view, while the unselected board's id is the
        // board itself.
        selectedBoard = (CardBoardView) findViewById(R.id.selected_card_board).findViewById(R.id.board);

        unselectedBoard = (CardBoardView) findViewById(R.id.unselected_card_board);

        animLayer = (AnimLayer) findViewById(R.id.anim_layer);
        animLayer.init();

        // Sizes are given in dp and converted to pixels for the screen density. Both boards are
        // configured before loadCategoryCards adds cards to them.
        selectedBoard.configure((int) DisplayUtils.dpToPx(this, 79), (int) DisplayUtils.dpToPx(this, 42), 0, 0,
                (int) DisplayUtils.dpToPx(this, 2), (int) DisplayUtils.dpToPx(this, 6),
                (int) DisplayUtils.dpToPx(this, 2));
        unselectedBoard.configure((int) DisplayUtils.dpToPx(this, 66), (int) DisplayUtils.dpToPx(this, 28), 0, 0,
                (int) DisplayUtils.dpToPx(this, 15), (int) DisplayUtils.dpToPx(this, 18),
                (int) DisplayUtils.dpToPx(this, 15));

        // Cards must be loaded after animLayer.init and the board setup, and before the entry
        // animation runs.
        loadCategoryCards();

        playEntryAnimation();

        findViewById(R.id.delete_button).setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Position of the first selected card, 0 if none is selected
        int lastSelectedPosition = 0;
        for (int i = 0; i < selectedBoard.getChildCount(); i++) {
            if (((CategoryCard) selectedBoard.getChildAt(i)).isSelected()) {
                lastSelectedPosition = i;
                break;
            }
        }

        // The data is rewritten only when the selected board reports a change.
        if (selectedBoard.hasChanged()) {
            // Order indices run on from the selected board into the unselected one: with 5
            // selected cards, the unselected ones are numbered from 5. Both boards are written
            // before save.
            selectedBoard.setOrderToData(0);
            unselectedBoard.setOrderToData(selectedBoard.getChildCount());
            CategoryManager.getInstance().save();
            MainActivity.getInstance().onCategoriesChanged(lastSelectedPosition, orderChanged);
        } else {
            if (categoryDeleted) {
                // Without a board change, only the current position is restored, and only after a
                // deletion.
                MainActivity.getInstance().getCategoryView().setCurrentPosition(lastSelectedPosition);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is matched by unregistration in onStop.
        LifecycleListeners.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleListeners.getInstance().unregister(this);
    }
}
