/*
 * Hosts exactly one child view that the user can drag off-screen along the axis chosen by the
 * edge-tracking flags, using a ViewDragHelper. Touch events are routed into the helper, whose
 * DragCallback decides when to capture, clamps the child to the range from fully off one side to
 * fully off the other, and picks a settle target on release. computeScroll keeps stepping the
 * settle animation frame by frame. The DragListener is told whenever the child's position reaches
 * fully outside the parent.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.se.sogouhotspot.Util.Logger;

public class DragableChildFrameLayout extends FrameLayout {
    private final static String TAG = DragableChildFrameLayout.class.getSimpleName();

    private ViewDragHelper mDragHelper;
    private View childView;
    private DragListener dragListener;
    private float scrollThreshold = 0.3f;
    private int edgeTrackingFlags = ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT;

    public DragableChildFrameLayout(Context context) {
        this(context, null);
    }

    public DragableChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableChildFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A sensitivity of 1f keeps the helper's default touch slop; the flags set here are also
        // stored for the callback to read.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
    }

    @Override
    public void addView(View child) {
        // The first child added through any addView overload is remembered as childView, which is
        // the only view the drag callback will capture or move.
        if (getChildCount() > 0) {
            throw new IllegalStateException("DragableChildFrameLayout can host only one direct child");
        }
        super.addView(child);
        this.childView = child;
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("DragableChildFrameLayout can host only one direct child");
        }
        super.addView(child, index);
        this.childView = child;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("DragableChildFrameLayout can host only one direct child");
        }
        super.addView(child, index, params);
        this.childView = child;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("DragableChildFrameLayout can host only one direct child");
        }
        super.addView(child, params);
        this.childView = child;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the release animation one step, and each frame re-posts an
        // invalidate until the helper reports it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper == null ? super.onInterceptTouchEvent(ev) : mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragHelper == null) {
            return super.onTouchEvent(event);
        } else {
            mDragHelper.processTouchEvent(event);
            // The non-short-circuit OR still runs the super handler, and the event stays claimed
            // while a drag or settle is in progress, so the rest of the gesture keeps arriving
            // here.
            return super.onTouchEvent(event) | mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Both the callback's axis choice and the helper's edge detection are driven from this one
     * flag value.
     */
    public void setEdgeTrackingEnabled(int flag) {
        this.edgeTrackingFlags = flag;
        mDragHelper.setEdgeTrackingEnabled(edgeTrackingFlags);
    }

    public void setScrollThresHold(float threshold) {
        // Both ends are excluded, so 0 and 1 are rejected; the value is the fraction of the
        // child's size that a slow release must pass to dismiss.
        if (threshold >= 1f || threshold <= 0f) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }

        this.scrollThreshold = threshold;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        /**
         * MAX_VALUE marks a resting position that has not been recorded yet. It is filled on the
         * first capture only, so later drags still return to the original spot.
         */
        private int initialLeft = Integer.MAX_VALUE, initialTop = Integer.MAX_VALUE;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != childView) {
                return false;
            }
            if (initialLeft == Integer.MAX_VALUE || initialTop == Integer.MAX_VALUE) {
                initialLeft = childView.getLeft();
                initialTop = childView.getTop();
            }

            // The flags are distinct bits, so adding LEFT and RIGHT equals OR-ing them. A
            // horizontal setting captures only after the pointer passes the horizontal slop
            // without passing the vertical one, and the vertical settings do the reverse. Mixed
            // settings such as LEFT with TOP capture nothing.
            if (edgeTrackingFlags==ViewDragHelper.EDGE_LEFT ||
                    edgeTrackingFlags == ViewDragHelper.EDGE_RIGHT ||
                    edgeTrackingFlags==ViewDragHelper.EDGE_LEFT + ViewDragHelper.EDGE_RIGHT) {
                // horizontal drag
                return mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL, pointerId) &&
                        !mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL, pointerId);
            } else if (edgeTrackingFlags==ViewDragHelper.EDGE_TOP ||
                    edgeTrackingFlags==ViewDragHelper.EDGE_BOTTOM ||
                    edgeTrackingFlags==ViewDragHelper.EDGE_TOP + ViewDragHelper.EDGE_BOTTOM){
                // vertical drag
                return mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL, pointerId) &&
                        !mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL, pointerId);
            } else if (edgeTrackingFlags==ViewDragHelper.EDGE_LEFT + ViewDragHelper.EDGE_RIGHT) {
                return true;
            } else {
                // others, do not allow
                return false;
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_SETTLING) {
                invalidate();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Dismissal fires as soon as the child sits wholly outside the parent on the enabled
            // axis, at a left of minus its width or a left of at least the parent's width.
            if (childView != changedView || childView==null) {
                return;
            }
            if (getViewHorizontalDragRange(changedView)!=0) {
                if (left <= -childView.getWidth()) {
                    if (dragListener != null) {
                        dragListener.onDragDismissed();
                    }
                } else if (left >= getWidth()) {
                    if (dragListener != null) {
                        dragListener.onDragDismissed();
                    }
                }
            } else if (getViewVerticalDragRange(changedView)!=0) {
                if (top <= -childView.getHeight()) {
                    if (dragListener != null) {
                        dragListener.onDragDismissed();
                    }
                } else if (top >= getHeight()) {
                    if (dragListener != null) {
                        dragListener.onDragDismissed();
                    }
                }
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // This returns the masked flag bits rather than a pixel range; the helper only needs a
            // nonzero value to treat the axis as draggable. For example, flags LEFT|RIGHT (3) give
            // a horizontal range of 3 and a vertical range of 0.
            return edgeTrackingFlags & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edgeTrackingFlags & (ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Logger.v(TAG, "clampViewPositionHorizontal left is " + left);
            // Returning left - dx gives back the current position, so a view that is not the
            // hosted child, or an axis that is disabled, does not move.
            if (childView!=child || childView==null) {
                return left - dx;
            }
            if (getViewHorizontalDragRange(child)!=0) {
                // Limits the child to the span from fully off the left edge to fully off the right
                // edge.
                if (left < 0 - childView.getWidth()) {
                    left = 0 - childView.getWidth();
                } else if (left > getWidth()) {
                    left = getWidth();
                }
            } else {
                left -= dx;
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (childView!=child || childView==null) {
                return top - dy;
            }

            if (getViewVerticalDragRange(child)!=0) {
                if (top < 0 - childView.getHeight()) {
                    top = 0 - childView.getHeight();
                } else if (top > getHeight()) {
                    top = getHeight();
                }
            } else {
                top -= dy;
            }
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (childView!=releasedChild || childView==null) {
                return;
            }
            Logger.v(TAG, "onViewReleased xvel is " + xvel);

            int autoBackTop = initialTop;
            // If neither axis is enabled, the child settles at left 0 and its recorded top.
            int autoBackLeft = 0;

            if (getViewHorizontalDragRange(releasedChild)!=0) {
                autoBackTop = initialTop;
                // A fling faster than five times the helper's minimum velocity settles off-screen
                // in its direction, whatever the distance dragged.
                if (xvel > mDragHelper.getMinVelocity() * 5f) {
                    // Swiping right, settle to the right
                    autoBackLeft = getWidth();
                } else if (xvel < 0f - mDragHelper.getMinVelocity() * 5f) {
                    // Swiping left, settle to the left
                    autoBackLeft = 0 - childView.getWidth();
                } else {
                    // Settle off-screen once dragged past the threshold, otherwise back to the start
                    final int leftEdge = initialLeft - Math.round(childView.getWidth() * scrollThreshold);
                    final int rightEdge = initialLeft + Math.round(childView.getWidth() * scrollThreshold);
                    // For example, with a width of 1000, a threshold of 0.3 and initialLeft 0, the
                    // edges are -300 and 300, so a release at left 350 settles at the parent's
                    // width and a release at 200 returns to 0.
                    autoBackLeft = childView.getLeft() < leftEdge ? 0 - childView.getWidth() :
                            (childView.getLeft() > rightEdge ? getWidth() : initialLeft);
                }
            } else if (getViewVerticalDragRange(releasedChild)!=0) {
                autoBackLeft = initialLeft;
                if (yvel > mDragHelper.getMinVelocity() * 5f) {
                    // Swiping down, settle to the bottom
                    autoBackTop = getHeight();
                } else if (yvel < 0f - mDragHelper.getMinVelocity() * 5f) {
                    // Swiping up, settle to the top
                    autoBackTop = 0 - childView.getHeight();
                } else {
                    // Settle off-screen once dragged past the threshold, otherwise back to the start
                    final int topEdge = initialTop - Math.round(childView.getHeight() * scrollThreshold);
                    final int bottomEdge = initialTop + Math.round(childView.getHeight() * scrollThreshold);
                    autoBackTop = childView.getTop() < topEdge ? 0 - childView.getHeight() :
                            (childView.getTop() > bottomEdge ? getHeight() : initialTop);
                }
            }

            // This only starts the settle; computeScroll drives the animation, and
            // onViewPositionChanged reports the dismissal when the child reaches an off-screen
            // target.
            mDragHelper.settleCapturedViewAt(autoBackLeft, autoBackTop);
        }
    }

    /**
     * onDragDismissed is called from onViewPositionChanged each time the child's new position lies
     * wholly outside the parent.
     */
    public interface DragListener {
        void onDragDismissed();
    }
}
