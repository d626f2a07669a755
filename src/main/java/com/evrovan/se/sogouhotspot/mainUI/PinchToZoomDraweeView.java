/*
 * Keeps the zoom as one Matrix plus its scale factor. Pinches and double taps change both through
 * zoomBy, drags move the matrix while zoomed, and keepInside clamps every change before a redraw.
 * onDraw wraps the normal draw in the matrix, so the view's layout size never changes.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco picture that zooms with a pinch (or a double tap) and pans while zoomed. A single tap
 * goes to the listener set with setPTDOnClickListener. While zoomed, the parent (the pager) is
 * kept from taking the moves, so panning does not turn the page.
 */
public class PinchToZoomDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Translation and scale applied on top of the normal picture drawing; it starts as the
     * identity.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Tracks the matrix scale so clamping needs no matrix read. It is always from 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private View.OnClickListener tapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchToZoomDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PinchToZoomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onClick(PinchToZoomDraweeView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At any zoom above 1, a double tap returns to 1 because the factor 1 / scale
                // undoes it. At 1 it zooms to 2 around the tap point.
                zoomBy(scale > 1f ? 1f / scale : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    keepInside();
                    invalidate();
                }
                // At scale 1 a drag moves nothing, and onTouchEvent below lets the pager take it.
                return scale > 1f;
            }
        });
    }

    public void setPTDOnClickListener(View.OnClickListener listener) {
        this.tapListener = listener;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is clamped through the target scale. For example, scale 3 with pinch factor 2
        // asks for 6, which is capped at 4, so the matrix scales by 4 / 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoom.postScale(factor, factor, focusX, focusY);
        keepInside();
        invalidate();
    }

    /** Keeps the zoomed picture covering the view, so no empty band shows at an edge. */
    private void keepInside() {
        float[] values = new float[9];
        zoom.getValues(values);
        // The translation must lie from width - width * scale up to 0. For example, width 100 at
        // scale 2 allows -100 to 0.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float x = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        zoom.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // The parent may intercept again only while not zoomed and with one finger down.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Always returns true so both detectors see the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
