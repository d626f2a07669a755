/*
 * Draws a tab label twice in one offscreen layer. First the whole text is drawn in the top-bar
 * color, then a rectangle painted with SRC_ATOP recolors only the glyph pixels inside the
 * highlight span. The tab bar's page-scroll callbacks move that span, so the selected color slides
 * between tabs as pages are dragged. Being current is a separate flag, shown as a custom drawable
 * state.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;

public class CategoryTabItem extends TextView {
    /**
     * The baseline is cached on the first draw, so a later change in height or text size does not
     * move it.
     */
    private float textY = 0;
    private boolean isCurrent = false;
    /**
     * Pixel span of the highlight inside the tab; a width of 0 means plain text.
     */
    private double highlightLeft = 0, highlightWidth = 0;

    /**
     * Position given by the tab bar; highlight updates compare it with the page position.
     */
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private String categoryName;

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private static final int[] STATE_CURRENT_ARRAY = {
            R.attr.state_current
    };

    public CategoryTabItem(Context context) {
        super(context);
    }

    public CategoryTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measuring with UNSPECIFIED gives the natural text width even before layout, and that width
     * is then fully lit. Passing false changes nothing.
     */
    public void prepareMeasure(boolean isCurrent) {
        if (isCurrent) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            highlightLeft = 0;
            highlightWidth = getMeasuredWidth();
        }
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void resetHighlight() {
        highlightLeft = highlightWidth = 0;
        invalidate();
    }

    public void updateHighlightFromPage(boolean forward, int position, float offset) {
        if (!forward) {
            if (offset > 0.5) {
                highlightLeft = 0;
                highlightWidth = 0;
            } else {
                // Going backward up to offset 0.5, the highlight shrinks toward the right edge.
                // For example, width 100 at offset 0.25 gives width 50 starting at 50. Past 0.5 it
                // is gone.
                highlightWidth = getWidth() * (1.0f - offset / 0.5f);
                // 左推
                highlightLeft = getWidth() - highlightWidth;
            }
        } else {
            // The tab whose number equals position stays fully lit. Any other tab stays dark until
            // 0.5 and then grows from the left.
            if (position == number) {
                highlightLeft = 0;
                highlightWidth = getWidth();
            } else {
                if (offset < 0.5) {
                    highlightLeft = highlightWidth = 0;
                } else {
                    // For example, offset 0.75 lights the left half, and offset 1 lights the whole
                    // tab.
                    highlightWidth = getWidth() * ((offset - 0.5f) / 0.5f);
                    highlightLeft = 0;
                }
            }
        }
        invalidate();
    }

    /**
     * For the leaving tab going forward, only the tab at position shrinks toward its right edge:
     * width 100 at offset 0.3 leaves 70 starting at 30. Going backward, the highlight grows from
     * the left in proportion to the offset.
     */
    public void updateHighlight(boolean forward, int position, float offset) {
        if (forward) {
            if (position != number) {
                highlightLeft = 0;
                highlightWidth = 0;
            } else {
                highlightWidth = (1.0 - offset) * getWidth();
                highlightLeft = getWidth() - highlightWidth;
            }
        } else {
            highlightWidth = getWidth() * offset;
            highlightLeft = 0;
        }
        invalidate();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that state_current can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isCurrent) {
            mergeDrawableStates(drawableState, STATE_CURRENT_ARRAY);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();

        // The separate layer makes SRC_ATOP combine with this tab's text only, not with whatever
        // is drawn behind the view.
        int saveCount = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paint.setColor(ThemeColors.getColor(ThemeColor.COLOR_COMMON_TOP_BAR_TEXT));
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        float textWidth = paint.measureText(getText().toString());
        // The text is centred from the measured text width across the full view width.
        float x = (rect.width() - textWidth) / 2;

        if (textY == 0) {
            // 将基线放在 (height + paint.getTextSize()) / 2 处，文字大致处于垂直中心
            textY = (getHeight() + paint.getTextSize()) / 2 - 1;
        }
        canvas.drawText(getText().toString(), x, textY, paint);

        paint.setFilterBitmap(false);
        paint.setShader(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(ThemeColors.getColor(ThemeColor.COLOR_CATEBAR_TEXT_SEL));
        // Adding 0.5 rounds both edges of the highlight to whole pixels.
        canvas.drawRect((int) (highlightLeft + 0.5), 0, (int) (highlightLeft + highlightWidth + 0.5), getHeight(), paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Only a real change refreshes the drawable state and redraws.
     */
    public void setIsCurrent(boolean newCurrent) {
        if (newCurrent != isCurrent) {
            isCurrent = newCurrent;
            refreshDrawableState();
            invalidate();
        }
    }
}
