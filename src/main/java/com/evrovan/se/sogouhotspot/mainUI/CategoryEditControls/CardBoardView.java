/*
 * Provides the boards of the category editor, which place equal-sized channel cards in a grid and
 * spread any spare width into the gaps. On the selected board a long press picks a card up. While
 * the finger moves, the card is removed and added back at the cell under the finger, so the child
 * order always matches the order shown. The board records the order of its cards' CategoryInfo
 * tags when it is attached, so the editor can tell later whether anything changed. setOrderToData
 * writes the final order back into those tags. Undeletable cards at the head of the board are
 * never carried and never passed.
 */
package com.evrovan.se.sogouhotspot.mainUI.CategoryEditControls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.category.CategoryInfo;
import com.evrovan.se.sogouhotspot.mainUI.CategoryCard;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of equal cards laid out in rows, as many to a row as fit. The board of selected
 * channels (app:selectedBoard) also lets the user drag a card to another place with a long press,
 * and shows the remove marks in delete mode.
 */
public class CardBoardView extends ViewGroup {
    /**
     * All sizes come from configure; layout assumes it has been called with a cardWidth above
     * zero.
     */
    private int cardWidth, cardHeight;
    private int offsetX, offsetY;
    private int horizontalGap, verticalGap;
    private int edge;

    private final boolean selectedBoard;
    private boolean deleteMode = false;
    // The channels in the order the editor showed them, to tell whether the user changed anything.
    private List<Object> initialOrder;

    private final int touchSlop;
    private float downX, downY;
    /**
     * The card under the finger at ACTION_DOWN; it becomes the carried card if the long-press
     * timer runs out.
     */
    private View pressedCard;
    private View dragCard;
    // Where in the card the finger holds it, so the card keeps that point under the finger.
    private float grabX, grabY;

    /**
     * Posted at ACTION_DOWN and run after the long-press timeout, unless the finger moved past the
     * touch slop or lifted first.
     */
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (pressedCard == null)
                return;
            dragCard = pressedCard;
            // The grab point is relative to the card's untranslated place, using the position
            // where the finger went down.
            grabX = downX - dragCard.getLeft();
            grabY = downY - dragCard.getTop();
            dragCard.setScaleX(1.1f);
            dragCard.setScaleY(1.1f);
            // The scroll view must not take the gesture away while a card is carried.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
    };

    public CardBoardView(Context context) {
        this(context, null);
    }

    public CardBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardBoardView);
        selectedBoard = a.getBoolean(R.styleable.CardBoardView_selectedBoard, false);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The carried card is drawn last, over its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Card size, the offset of the first card, the least gap between cards in a row, the gap
     * between rows and the margin around all cards, in pixels. Extra width goes to the gaps.
     */
    public void configure(int cardWidth, int cardHeight, int offsetX, int offsetY, int horizontalGap,
                          int verticalGap, int edge) {
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.edge = edge;
        requestLayout();
    }

    private int columns() {
        return columns(getWidth());
    }

    /**
     * Counts the cards that fit with at least horizontalGap between them. For example, width 720,
     * edge 10, offsetX 0, cardWidth 150 and gap 20 give usable 700, and (700 + 20) / 170 = 4
     * columns. The result is never below 1.
     */
    private int columns(int width) {
        int usable = width - 2 * edge - offsetX;
        return Math.max(1, (usable + horizontalGap) / (cardWidth + horizontalGap));
    }

    /**
     * Spreads the columns so that the first card touches the left margin and the last one touches
     * the right. With the numbers above, step = (720 - 20 - 150) / 3 ≈ 183.3, so index 5 (column
     * 1) lands at 10 + 183 = 193.
     */
    private int cellLeft(int index) {
        int columns = columns();
        float step = columns <= 1 ? 0 : (float) (getWidth() - 2 * edge - offsetX - cardWidth) / (columns - 1);
        return edge + offsetX + Math.round((index % columns) * step);
    }

    private int cellTop(int index) {
        return edge + offsetY + (index / columns()) * (cardHeight + verticalGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // Rounds up, so 5 cards in 4 columns take 2 rows. An empty board has 0 rows and a height
        // of only 2 * edge + offsetY.
        int rows = (count + columns(width) - 1) / columns(width);
        int height = 2 * edge + offsetY + rows * cardHeight + Math.max(0, rows - 1) * verticalGap;
        int cardWidthSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
        int cardHeightSpec = MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cardWidthSpec, cardHeightSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = cellLeft(i);
            int top = cellTop(i);
            getChildAt(i).layout(left, top, left + cardWidth, top + cardHeight);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The editor fills the boards before its window is shown: that is the order to compare with.
        if (initialOrder == null)
            initialOrder = currentOrder();
    }

    /**
     * Builds the list of tags in child order; the tags are compared with List.equals in
     * hasChanged.
     */
    private List<Object> currentOrder() {
        List<Object> order = new ArrayList<Object>();
        for (int i = 0; i < getChildCount(); i++) {
            order.add(getChildAt(i).getTag(R.id.category_info));
        }
        return order;
    }

    /**
     * True when cards were added, removed or moved since the board was shown.
     */
    public boolean hasChanged() {
        // False when the board was never attached.
        return initialOrder != null && !initialOrder.equals(currentOrder());
    }

    /**
     * Writes each card's place, from firstIndex on, and whether it is on the tab bar into its
     * CategoryInfo.
     */
    public void setOrderToData(int firstIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            CategoryInfo info = (CategoryInfo) getChildAt(i).getTag(R.id.category_info);
            info.setOrder(firstIndex + i);
            info.setSelected(selectedBoard);
        }
    }

    boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * In delete mode the cards show their remove mark instead of the "new" badge.
     */
    void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        for (int i = 0; i < getChildCount(); i++) {
            applyDeleteMode(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A card that joins the board while in delete mode shows its mark like the others.
        applyDeleteMode(child);
    }

    /**
     * Only CategoryCards on the selected board get the mark; other boards ignore delete mode.
     */
    private void applyDeleteMode(View child) {
        if (!selectedBoard || !(child instanceof CategoryCard))
            return;
        ((CategoryCard) child).setDeleted(deleteMode);
        View mark = child.findViewById(R.id.state_btn);
        if (mark != null)
            mark.setVisibility(deleteMode ? VISIBLE : INVISIBLE);
    }

    /**
     * Cards that cannot be removed stay at the head of the board: they are not carried, and no
     * card is put before them.
     */
    private int firstMovableIndex() {
        // Counts the undeletable cards that come first; an undeletable card further down does not
        // stop the count.
        int i = 0;
        while (i < getChildCount() && isUndeletable(getChildAt(i)))
            i++;
        return i;
    }

    private static boolean isUndeletable(View card) {
        Object info = card.getTag(R.id.category_info);
        return info instanceof CategoryInfo && ((CategoryInfo) info).isUndeletable();
    }

    private View cardAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
                return child;
        }
        return null;
    }

    /**
     * The cell under a point, limited to the places a carried card may take.
     */
    private int cellIndexAt(float x, float y) {
        int columns = columns();
        int column = Math.min(columns - 1, Math.max(0, (int) ((x - edge - offsetX) * columns / Math.max(1, getWidth() - 2 * edge - offsetX))));
        int row = Math.max(0, (int) ((y - edge - offsetY) / (cardHeight + verticalGap)));
        int index = row * columns + column;
        return Math.max(firstMovableIndex(), Math.min(getChildCount() - 1, index));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectedBoard)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pressedCard = cardAt(downX, downY);
                // Undeletable cards never start the timer, so they cannot be picked up.
                if (pressedCard != null && !isUndeletable(pressedCard))
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCard != null) {
                    // The card's child loses the gesture from here on; this move already counts.
                    moveDragCard(ev.getX(), ev.getY());
                    return true;
                }
                cancelPressIfMoved(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragCard != null) {
                    // A long press without a move: the card is put down and the child gets no click.
                    endDrag();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Gets the gesture when no child took it (a press on a card's margin), or after
     * onInterceptTouchEvent took it for a carried card.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of a gesture that began on a movable card but on
                // no child that took it.
                return selectedBoard && pressedCard != null && !isUndeletable(pressedCard);
            case MotionEvent.ACTION_MOVE:
                if (dragCard != null)
                    moveDragCard(ev.getX(), ev.getY());
                else
                    cancelPressIfMoved(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragCard != null)
                    endDrag();
                break;
        }
        return true;
    }

    private void cancelPressIfMoved(MotionEvent ev) {
        if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)
            removeCallbacks(startDrag);
    }

    private void moveDragCard(float x, float y) {
        // Removing and adding the card moves it to its new index, and the other cards shift to
        // fill the cells.
        int from = indexOfChild(dragCard);
        int to = cellIndexAt(x, y);
        if (to != from) {
            removeView(dragCard);
            addView(dragCard, to);
            if (getContext() instanceof CategoryEditActivity2)
                ((CategoryEditActivity2) getContext()).orderChanged = true;
        }
        // The card keeps following the finger from the cell it now belongs to.
        dragCard.setTranslationX(x - grabX - cellLeft(to));
        dragCard.setTranslationY(y - grabY - cellTop(to));
        invalidate();
    }

    private void endDrag() {
        // Puts the card back at its cell at normal size and clears both press fields for the next
        // gesture.
        dragCard.setTranslationX(0);
        dragCard.setTranslationY(0);
        dragCard.setScaleX(1f);
        dragCard.setScaleY(1f);
        dragCard = null;
        pressedCard = null;
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int dragIndex = dragCard == null ? -1 : indexOfChild(dragCard);
        if (dragIndex < 0)
            return i;
        if (i == childCount - 1)
            return dragIndex;
        return i >= dragIndex ? i + 1 : i;
    }
}
