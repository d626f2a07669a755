/*
 * Gives the category editor an overlay that plays the move of a channel card between boards. The
 * card is snapshotted into a bitmap before it leaves its old place. An ImageView holding that
 * bitmap is then placed at the old rect, and the real card stays hidden until the copy has flown
 * to it. The end position is read in a pre-draw callback, once the target has been laid out on its
 * new board. Rects come from CategoryEditActivity2.getViewRectInLayer, so all positions are in
 * this layer's coordinates.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Overlay over the whole editor on which a picture of a card flies from its old place to its new
 * one. It takes no touches, so the boards below stay usable.
 */
public class AnimLayer extends FrameLayout {

    public AnimLayer(Context context) {
        super(context);
    }

    public AnimLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after inflation, so that the layer does not take taps meant for the boards
     * under it.
     */
    public void init() {
        setClickable(false);
        setFocusable(false);
    }

    /**
     * A picture of the card as it looks now, or null when it was never laid out.
     */
    static Bitmap snapshot(View card) {
        if (card.getWidth() <= 0 || card.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Flies the picture from the rect (in this layer) to where target is laid out next; target is
     * hidden until the picture lands on it. Without a picture target just shows up in place.
     */
    void moveCard(Bitmap picture, final Rect from, final View target, final CategoryEditActivity2 activity) {
        if (picture == null)
            return;
        target.setVisibility(INVISIBLE);
        final ImageView copy = new ImageView(getContext());
        copy.setImageBitmap(picture);
        // The copy is sized and placed through margins to match the old rect exactly.
        LayoutParams lp = new LayoutParams(from.width(), from.height());
        lp.leftMargin = from.left;
        lp.topMargin = from.top;
        addView(copy, lp);

        // The target's place is known only once the board has laid it out.
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so that the animation starts only once even though pre-draw runs
                // every frame.
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                Rect to = activity.getViewRectInLayer(target);
                // The animation moves by a delta from the copy's place. For example, from (10, 20)
                // to (110, 320) moves by (100, 300).
                TranslateAnimation animation = new TranslateAnimation(0, to.left - from.left, 0, to.top - from.top);
                animation.setDuration(CategoryEditActivity2.animDuration);
                // Keeps the copy over the target at the end of the flight, until it is removed.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.setVisibility(VISIBLE);
                        // Not removed inside the animation callback, which runs during drawing.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(copy);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                copy.startAnimation(animation);
                // Returning true lets this frame draw, so the flight starts at once.
                return true;
            }
        });
    }
}
