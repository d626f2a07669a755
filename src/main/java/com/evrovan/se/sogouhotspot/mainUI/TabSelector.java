/*
 * One shared record of the tab pager's state. The pager side sets the resting page with
 * setCurrentIndex, marks a change with beginChange, and reports every scroll step with sync, which
 * works out the direction and the entering and leaving tabs. endChange clears the change state and
 * returns the page the scroll rests on. The tab bar only reads this state through the getters.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * The pager's selection state as the tab bar reads it: the current channel, the last scroll
 * position/offset, the direction of the change in progress and the two tabs drawn during it.
 * CategoryPagerAdapter writes it through beginSelectChange/syncScroll/endSelectChange.
 */
public class TabSelector {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static TabSelector instance;

    private int currentIndex = 0;
    private int scrollPosition = 0;
    private double scrollOffset = 0;
    private boolean forward = true;
    private boolean changing = false;
    private int targetIndex = -1;
    /**
     * Both are -1 whenever no change is running.
     */
    private int enteringIndex = -1, leavingIndex = -1;

    public static TabSelector getInstance() {
        if (instance == null) {
            instance = new TabSelector();
        }
        return instance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public double getScrollOffset() {
        return scrollOffset;
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * The tab being moved to while a change runs: position + 1 going forward, position going
     * backward. Its highlight grows (CategoryTabItem.updateHighlightFromPage).
     */
    public int getEnteringIndex() {
        return enteringIndex;
    }

    /**
     * The tab being left while a change runs; its highlight shrinks (CategoryTabItem.updateHighlight).
     */
    public int getLeavingIndex() {
        return leavingIndex;
    }

    public boolean isChanging() {
        return changing;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    /**
     * Setting the current page also places the scroll exactly on it, with offset 0.
     */
    void setCurrentIndex(int index) {
        currentIndex = index;
        scrollPosition = index;
        scrollOffset = 0;
    }

    /**
     * target is -1 when the user drags and the destination is not known yet.
     */
    void beginChange(int target) {
        // The entering and leaving tabs are not set here; the first sync sets them.
        changing = true;
        targetIndex = target;
    }

    void sync(int position, double offset) {
        scrollPosition = position;
        scrollOffset = offset;
        // The pager reports the page left of the viewport: at or right of the current page the
        // user moves forward, left of it backward.
        forward = position >= currentIndex;
        if (forward) {
            enteringIndex = position + 1;
            leavingIndex = position;
        } else {
            enteringIndex = position;
            leavingIndex = position + 1;
        }
    }

    /**
     * Ends the change and returns the page the pager rests on.
     */
    int endChange() {
        changing = false;
        targetIndex = -1;
        enteringIndex = leavingIndex = -1;
        // Rounds to the nearer page, for example position 3 at offset 0.6 gives 4 and at 0.4 gives
        // 3; currentIndex is left unchanged here.
        return scrollOffset >= 0.5 ? scrollPosition + 1 : scrollPosition;
    }
}
