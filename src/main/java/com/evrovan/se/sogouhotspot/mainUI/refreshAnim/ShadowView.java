/*
 * Paints an orange shadow shaped by two RopeArc fields. With both arcs set, it draws the left arc
 * and blends the right one so that only its part outside the left arc shows. With one arc, it
 * fills a band from the top down to shadowBottom and adds the right arc's full circle. init must
 * come first because it creates the fill paint and clears both arcs. playStretch and playBounce
 * run ShadowStretchAnimation and ShadowBounceAnimation against this view, and playBounce switches
 * onDraw to the band-and-circle branch by dropping the left arc.
 */
package com.evrovan.se.sogouhotspot.mainUI.refreshAnim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.refreshAnim.shape.RopeArc;

public class ShadowView extends View {

    Paint paint;

    RopeArc leftArc;
    RopeArc rightArc;

    /**
     * Bottom of the filled band in the one-arc branch; it stays -1 until playBounce sets it.
     */
    private float shadowBottom = -1;
    /**
     * Stored by init for the animations; onDraw does not read it.
     */
    float baseY;

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, AttributeSet set) {
        super(context, set);
    }

    public ShadowView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public ShadowView(Context context, AttributeSet set, int defStyle, int defStyleRes) {
        super(context, set, defStyle, defStyleRes);
    }

    /**
     * Builds a centered arc of the given width with a fixed depth of 10 and its chord 1 px above y.
     */
    final RopeArc buildArc(float width, float y) {
        return buildArcAt(width, 10, y - 1.0f);
    }

    final RopeArc buildCenteredArc(float width, float y) {
        Rect r = new Rect();
        getDrawingRect(r);

        // Depth is half the width, which is a half circle, but it is capped by the room below y.
        // Example: height 80, y 60, width 100 gives room 20 and depth 20.
        float room = r.height() - y;
        float depth = room > width / 2 ? width / 2 : room;

        return buildArcAt(width, depth, y);
    }

    /**
     * Both arc builders end here. depth is how far the arc bulges from a chord of the given width
     * placed at height y.
     */
    private RopeArc buildArcAt(float width, float depth, float y) {

        Rect r = new Rect();
        getDrawingRect(r);

        // Centers the chord horizontally. Example: a view 300 wide with width 100 gives chordLeft =
        // left + 100.
        float chordLeft = r.left + (r.width() - width) / 2;
        return RopeArc.create(depth, chordLeft, width, y);
    }

    /**
     * Replaces the paint with an anti-aliased fill paint and clears both arcs. The blue set here
     * is overwritten with orange on every draw. With FILL style, drawArc without the center fills
     * the region between the arc and its chord.
     */
    public void init(float baseY, float x, float y) {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        leftArc = null;
        rightArc = null;

        this.baseY =  baseY;
    }

    public void playStretch(ShadowCallback callback) {
        Animation anim = new ShadowStretchAnimation(this);
        anim.setDuration(
                getResources().getInteger(R.integer.refresh_stretch_duration));
        anim.setAnimationListener(new ShadowStretchListener(this,callback));
        startAnimation(anim);
    }

    /**
     * rightArc must already be set, since its center and radius are read without a null check.
     */
    public void playBounce(ShadowCallback callback) {
        Rect r = new Rect();
        getDrawingRect(r);

        leftArc = null;

        float left = r.left;

        float arcX = rightArc.centerX;
        float arcY = rightArc.centerY;
        float arcRadius = rightArc.radius;
        // fillBottom is the y that RopeArc.circleYAt gives for the view's left edge. The fill rect
        // in onDraw reaches down to it.
        float fillBottom = RopeArc.circleYAt(arcX, arcY, arcRadius, r.left);

        // Vertical space between the fill bottom and the view's bottom edge; the bounce animation
        // receives it along with the view rect and fillBottom.
        float room = r.bottom - fillBottom;

        shadowBottom = fillBottom;

        Animation anim = new ShadowBounceAnimation(this, room, left, r, fillBottom, callback);
        anim.setDuration(
                getResources().getInteger(R.integer.refresh_bounce_duration));
        anim.setAnimationListener(new ShadowBounceListener(this,callback));
        startAnimation(anim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 取得自己的绘制范围
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        // Both arcs are read once into locals, so the branch chosen below and the drawing use the
        // same pair.
        RopeArc firstArc = leftArc;
        RopeArc secondArc = rightArc;

        if (firstArc == null && secondArc == null) {
            return;
        }
        int saveCount;
        // The separate layer confines the SRC_OUT blend to the first arc's pixels, so the second
        // arc is painted only where the layer is still empty, and the rest of the window is not
        // affected.
        if (firstArc != null && secondArc != null) {
            // 1. 开启一个图层
            saveCount = canvas.saveLayer(
                    bounds.left,bounds.top,
                    bounds.right, bounds.bottom,null,Canvas.ALL_SAVE_FLAG);

            paint.setColor(0xFFFFA800);
            canvas.drawArc(
                    new RectF(
                            firstArc.centerX - firstArc.radius,
                            firstArc.centerY - firstArc.radius,
                            firstArc.centerX + firstArc.radius,
                            firstArc.centerY + firstArc.radius),
                    firstArc.startAngle, firstArc.sweepAngle, false, paint);

            // 2. 设置xfermode，混合模式为SRC_OUT
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            paint.setColor(0xFFFFA800);
            canvas.drawArc(
                    new RectF(
                            secondArc.centerX - secondArc.radius,
                            secondArc.centerY - secondArc.radius,
                            secondArc.centerX + secondArc.radius,
                            secondArc.centerY + secondArc.radius),
                    secondArc.startAngle, secondArc.sweepAngle, false, paint);

            // 3. 还原画笔
            paint.setXfermode(null);

            // 4. 还原画布
            canvas.restoreToCount(saveCount);
        } else {
            // Reached with exactly one arc set. While shadowBottom is still -1, the band ends
            // above an unscrolled top and paints nothing. Only a right arc adds a circle, so a
            // left arc alone draws just the band.
            paint.setColor(0xFFFFA800);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, shadowBottom, paint);

            if (secondArc != null) {
                canvas.drawCircle(secondArc.centerX, secondArc.centerY, secondArc.radius, paint);
            }
        }
    }
}
