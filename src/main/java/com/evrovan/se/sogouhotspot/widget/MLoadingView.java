package com.evrovan.se.sogouhotspot.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Loading indicator: a fixed ring plus an arc that grows, shrinks and spins. It is redrawn every
 * frame. Made without an AttributeSet, it uses the default colours.
 */
public class MLoadingView extends RelativeLayout {

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#ffffff");
    private static final int DEFAULT_RING_COLOR = Color.parseColor("#80ffffff");

    private Paint fillPaint, ringPaint, clearPaint;

    private int bgColor = DEFAULT_BG_COLOR;
    private int ringColor = DEFAULT_RING_COLOR;
    private int strokeWidthDp = 2;
    private int sweepAngle = 1;
    private int startAngle = 0;
    private float rotation = 0.0f;
    private int limit = 0;

    public MLoadingView(Context context) {
        super(context);
        initAttributes(null);
    }

    public MLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public MLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Only a colour resource given as android:background is used. The view's real background is
     * then made transparent, and the colour is used to fill the arc.
     */
    private void initAttributes(AttributeSet attrs) {
        setMinimumHeight(dpToPx(32, getResources()));
        setMinimumWidth(dpToPx(32, getResources()));

        int resourceId = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (resourceId != -1) {
            bgColor = getResources().getColor(resourceId);
        }
        // Must run before fillPaint is built, because fillPaint reads bgColor.
        setBackgroundColor(bgColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(bgColor);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(strokeWidthDp, getResources()));
        ringPaint.setColor(ringColor);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The centre uses getWidth for both axes, so the ring assumes a square view. The radius is
     * inset by half the stroke (1dp for a 2dp stroke) so the stroke stays inside the view.
     */
    private void drawRing(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getWidth() / 2,
                getWidth() / 2 - dpToPx(strokeWidthDp / 2, getResources()), ringPaint);
    }

    /**
     * Each frame the sweep grows 6° from 1 to 295. Then the start advances 6° while the sweep
     * shrinks 6°. After 49 such steps the start is limit+294 and the sweep is back to 1, and the
     * next cycle begins from that angle.
     */
    private void drawSpinner(Canvas canvas) {

        if (startAngle == limit)
            sweepAngle += 6;
        if (sweepAngle >= 290 || startAngle > limit) {
            startAngle += 6;
            sweepAngle -= 6;
        }
        if (startAngle > limit + 290) {
            limit = startAngle;
            startAngle = limit;
            sweepAngle = 1;
        }
        // Adds 4° every frame on top of the arc's own motion. It never wraps.
        rotation += 4;
        // The rotation comes after drawRing, so the ring is not rotated.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        // CLEAR is applied on an offscreen bitmap. On the view canvas it would punch a hole
        // through whatever lies under the view. A filled wedge minus a circle inset by the stroke
        // width leaves an arc band as thick as the ring.
        Bitmap spinnerBitmap = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas spinnerCanvas = new Canvas(spinnerBitmap);

        spinnerCanvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle,
                sweepAngle, true, fillPaint);
        spinnerCanvas.drawCircle(getWidth() / 2, getHeight() / 2,
                getWidth() / 2 - dpToPx(strokeWidthDp, getResources()), clearPaint);

        canvas.drawBitmap(spinnerBitmap, 0, 0, new Paint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
        drawSpinner(canvas);
        // Requests the next frame at once, so the animation runs for as long as the view is drawn.
        invalidate();
    }

    /**
     * Keeps the view's own background transparent and only records the colour.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.bgColor = backgroundColor;
    }

}
