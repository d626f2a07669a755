package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its bitmap clipped to a circle over a dark grey disc.
 */
public class CircleImageView extends ImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CircleImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = this.getWidth(), height = this.getHeight();
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, width, height);

        // Offscreen layer, so SRC_IN composites only against the circle drawn into it and not
        // against what lies beneath the view.
        // The per-layer save flags throw from API 28 on; ALL_SAVE_FLAG is what they added up to.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // background
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(false);
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setColor(0xFF424242);
        // Centred circle with radius half the width. For a 100×100 view that is centre (50,50),
        // radius 50.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        // foreground
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        BitmapDrawable drawable = null;
        try {
            // Drawables that are not BitmapDrawable fail the cast and fall back to plain ImageView
            // drawing, with no circle: the disc is wiped from the layer, which is then closed.
            drawable = (BitmapDrawable) getDrawable();
        } catch (Exception e) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.restoreToCount(saveCount);
            super.onDraw(canvas);
            return;
        }
        if (drawable != null) {
            // The whole bitmap is scaled to the view bounds.
            canvas.drawBitmap((drawable).getBitmap(), new Rect(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight()), rect, paint);
        }

        //renew
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }
}
