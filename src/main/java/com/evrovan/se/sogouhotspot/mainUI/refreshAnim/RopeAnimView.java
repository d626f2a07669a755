/*
 * Draws a pull-to-refresh rope as an arc, a straight line or nothing, and moves it through
 * progress updates and canned animations. reset must run first, because it builds the stroke
 * paint, reads the padding and clears the arc, the line flag and the cached rect. setRopeProgress
 * turns pull progress into a RopeArc over the padded rope rect and redraws. animateBend and
 * playRopeCycle hand the view to RopeBendAnimation, RopeUpAnimation and RopeDownAnimation. onDraw
 * renders whichever shape is current through an offscreen bitmap.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.shape.RopeArc;
import com.evrovan.se.sogouhotspot.util.Logger;

public class RopeAnimView extends View {

	private static String logTag = RopeAnimView.class.getSimpleName();

	RopeArc ropeArc;// 如果非null，表示中间是圆弧

	/**
	 * Step counter for the animations; both reset and playRopeCycle set it back to 0.
	 */
	int animStep;
	Rect cachedRect;
	/**
	 * When true and no arc is set, onDraw draws a horizontal line through the rope rect's vertical
	 * center.
	 */
	boolean straightRope;
	
    protected Paint paint;
    
    /**
     * Inset in pixels applied to every side of the drawing rect to get the rope rect; reset reads
     * it from resources.
     */
    int padding;

    public RopeAnimView(Context context) {
        super(context);
    }

    public RopeAnimView(Context context, AttributeSet set) {
        super(context, set);
    }

    public RopeAnimView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public RopeAnimView(Context context, AttributeSet set, int defStyle, int defStyleRes) {
        super(context, set, defStyle, defStyleRes);
    }

    /**
     * Computes the rope rect once and caches it until reset clears it. If the view has no size
     * yet, the empty rect is cached without the inset and is returned until the next reset, so the
     * first call should come after layout.
     */
    final Rect getRopeRect() {
        if (cachedRect == null) {

            Rect r = new Rect();
            getDrawingRect(r);

            cachedRect = r;
            if (!r.isEmpty()) {
                r.inset(padding, padding);
            }
        }
        return cachedRect;
    }

    public void reset() {
        paint = new Paint();
        paint.setColor(0xFFA49188);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        animStep = 0;
        straightRope = false;
        cachedRect = null;
        ropeArc = null;
        padding = getContext().getResources().getDimensionPixelSize(R.dimen.refresh_rope_padding);

        Logger.debug(logTag, "Init");
    }

    /**
     * Below 0.5 the arc keeps a fixed depth of 5 with its chord at lowChordY, 5 px above the rope
     * rect's bottom. From 0.5 to 1 the chord rises linearly to highChordY while the depth grows.
     * Example: bottom 100, highChordY 20 gives lowChordY 95; progress 0.75 gives chordY 57.5 and
     * depth 42.5.
     */
    public void setRopeProgress(float progress) {
        Rect r = getRopeRect();

        // getDimensionPixelSize returns an int, and the halving is integer division done before
        // the float conversion, so a height of 41 gives 20, not 20.5.
        float highChordY = getResources().getDimensionPixelSize(R.dimen.list_view_header_rope_height) / 2;
        float lowChordY = r.bottom - 5.0f;

        float chordY, depth;
        if (progress < 0.5) {
            depth = 5;
            chordY = lowChordY;
        } else {
            chordY = lowChordY - (lowChordY - highChordY) * (progress - .5f) / .5f;
            // Clamp so progress above 1 cannot lift the chord past highChordY.
            if (chordY < highChordY) {
                chordY = highChordY;
            }
            depth = r.bottom - chordY;
        }

        // depth can only reach 0 or less when highChordY is at or below the rope rect's bottom. In
        // that case the view is reset instead of getting an arc.
        if (depth > 0) {
            // The arc's chord spans the full width of the rope rect at height chordY.
            ropeArc = RopeArc.create(depth, r.left, r.width(), chordY);
            invalidate();
        } else {
            reset();
        }
    }

    public void animateBend(Animation.AnimationListener listener) {

        Animation anim = new RopeBendAnimation(this);
        anim.setAnimationListener(listener);
        anim.setDuration(getContext().getResources().getInteger(R.integer.refresh_rope_bend_duration));
        startAnimation(anim);
    }

    private Animation getRopeUpAnimation() {
        return new RopeUpAnimation(this);
    }

    private Animation getRopeDownAnimation() {
        return new RopeDownAnimation(this);
    }

    /**
     * Starts the up half of a rope cycle. The up listener receives the down animation, and the
     * down listener receives the callback and the up animation; only upAnimation is started here.
     */
    public void playRopeCycle(RopeAnimCallback callback) {

        Animation upAnimation = getRopeUpAnimation();
        Animation downAnimation = getRopeDownAnimation();

        upAnimation.setAnimationListener(new RopeUpEndListener(this,downAnimation));
        downAnimation.setAnimationListener(new RopeDownEndListener(this,callback,upAnimation));

        animStep = 0;

        // Each half lasts two refresh frames, so a frame duration of 100 gives 200 ms for both the
        // up and the down animation.
        int duration = getContext().getResources().getInteger(R.integer.refresh_frame_duration) * 2;

        upAnimation.setDuration(duration);
        downAnimation.setDuration(duration);

        startAnimation(upAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Everything is drawn into a new ARGB bitmap the size of the drawing rect, which is then
        // copied onto the canvas at the rect's top-left corner.
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        Canvas bitmapCanvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                bounds.width(),
                bounds.height(),
                Bitmap.Config.ARGB_8888);
        bitmapCanvas.setBitmap(bitmap);

        if (ropeArc != null) {
            // The arc's bounding oval is the square of side 2 × radius around its center, which is
            // what drawArc expects.
            float l = ropeArc.centerX - ropeArc.radius;
            float t = ropeArc.centerY - ropeArc.radius;
            float r = ropeArc.centerX + ropeArc.radius;
            float b = ropeArc.centerY + ropeArc.radius;
            bitmapCanvas.drawArc(
                    new RectF(l, t, r, b),
                    ropeArc.startAngle, ropeArc.sweepAngle, false, paint);
        } else if (straightRope) {
            Rect ropeRect = getRopeRect();
            bitmapCanvas.drawLine(ropeRect.left, ropeRect.centerY(), ropeRect.right, ropeRect.centerY(), paint);
        } else {
            Logger.debug("RopeAnim", "Empty");
        }

        canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
    }
}
