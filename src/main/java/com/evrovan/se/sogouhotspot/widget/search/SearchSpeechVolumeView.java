/*
 * Keeps the last 32 volume samples in a ring buffer. setVolume only stores a clamped value; each
 * refresh copies that value into the next slot and redraws, so the bars advance as often as
 * refresh is called. onDraw reads from the oldest slot onward.
 */
package com.evrovan.se.sogouhotspot.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice overlay's volume graph: one bar per refresh, from the last volume set (0-100), the
 * newest on the right.
 */
public class SearchSpeechVolumeView extends View {
    private static final int BARS = 32;

    private final int[] levels = new int[BARS];
    /**
     * The slot the next refresh writes, which also holds the oldest sample.
     */
    private int next;
    private int volume;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SearchSpeechVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE53935);
    }

    public void setVolume(int volume) {
        // Clamps to 0-100, so -5 becomes 0 and 150 becomes 100.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void refresh() {
        levels[next] = volume;
        next = (next + 1) % BARS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) BARS;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(step / 2);
        for (int i = 0; i < BARS; i++) {
            int level = levels[(next + i) % BARS];
            // A flat line stays visible in silence.
            float half = Math.max(1f, cy * level / 100f);
            float x = step * i + step / 2;
            canvas.drawLine(x, cy - half, x, cy + half, paint);
        }
    }
}
