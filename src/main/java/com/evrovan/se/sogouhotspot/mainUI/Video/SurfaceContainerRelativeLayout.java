/*
 * Turns raw touches into player gestures for a TouchListener: a tap, a horizontal drag reported as
 * a seek, and a vertical drag reported as scroll steps. When no listener is set, or while
 * dispatching is on, events are consumed here and never reach the children. The first move beyond
 * the touch slop fixes the gesture's axis. If vertical scrolling is disabled, a vertical gesture
 * is ended here and restarted at the root view, and later events go to the children until the next
 * real ACTION_DOWN.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.util.DisplayUtils;

public class SurfaceContainerRelativeLayout extends RelativeLayout {

    private TouchListener listener;
    private float lastY;
    private float lastX;
    private int touchSlop;
    /**
     * Holds -1 while the gesture's axis is undecided; otherwise it holds MotionEvent.AXIS_X or
     * AXIS_Y, used as a label.
     */
    private int gestureAxis = -1;
    private boolean verticalScrollEnabled = true;
    /**
     * Turns false after a vertical gesture is handed to the root; events then bypass the gesture
     * logic until a new ACTION_DOWN arrives.
     */
    private boolean dispatching = true;
    /**
     * True only while the synthetic ACTION_DOWN travels from the root, so that this DOWN does not
     * switch dispatching back on.
     */
    private boolean redispatching = false;

    public SurfaceContainerRelativeLayout(Context context) {
        this(context, null, 0);
    }

    public SurfaceContainerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceContainerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    private boolean seeking = false;
    /**
     * The sum of all seek progress values since onSeekStart, passed to onSeekEnd.
     */
    private int seekOffset = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = true;
        if (listener != null) {
            int action = event.getAction();
            if (!dispatching) {
                // A DOWN that arrives during the handoff is the synthetic one, so it goes on to
                // the children.
                if (action == MotionEvent.ACTION_DOWN && !redispatching) {
                    dispatching = true;
                }
                if (!dispatching) {
                    return super.dispatchTouchEvent(event);
                }
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    lastX = event.getX();
                    gestureAxis = -1;
                    seeking = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (seeking) {
                        listener.onSeekEnd(seekOffset);
                        seeking = false;
                    }

                    float currentY = event.getY();
                    float deltaX = event.getX() - lastX;
                    float deltaY = currentY - lastY;
                    // A tap needs an undecided axis and a lift within the slop of the down point;
                    // CANCEL is treated the same as UP.
                    if (gestureAxis == -1 && Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop) {
                        listener.onSingleTap();
                    }
                    lastY = 0;
                    lastX = 0;
                    gestureAxis = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = event.getY();
                    float currentX = event.getX();
                    deltaX = currentX - lastX;
                    deltaY = currentY - lastY;

                    // The axis is chosen once per gesture, by whichever delta is larger when
                    // either one first exceeds the slop; a tie goes to vertical.
                    if (gestureAxis == -1 && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            gestureAxis = MotionEvent.AXIS_X;
                        } else {
                            gestureAxis = MotionEvent.AXIS_Y;
                            if (!verticalScrollEnabled) {
                                // end this gesture here and hand it over to the root view as a new one
                                dispatching = false;
                                // Changing the event to UP and dispatching it again sends the
                                // children an UP through the !dispatching path, which ends their
                                // gesture.
                                event.setAction(MotionEvent.ACTION_UP);
                                dispatchTouchEvent(event);
                                MotionEvent ev = MotionEvent.obtain(event);
                                int[] offset = new int[2];
                                // The copy is shifted from this view's coordinates into the
                                // root's, so the root sees the touch where it actually is.
                                DisplayUtils.getLocationInRoot(this, getRootView(), offset);
                                ev.offsetLocation(offset[0], offset[1]);
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                redispatching = true;
                                getRootView().dispatchTouchEvent(ev);
                                redispatching = false;
                                break;
                            }
                        }
                    }

                    switch (gestureAxis) {
                        case MotionEvent.AXIS_X:
                            if (!seeking) {
                                listener.onSeekStart();
                                seekOffset = 0;
                            }
                            if (deltaX != 0) {
                                // The cast truncates before scaling: a deltaX of 2.7 reports 200,
                                // and -0.6 reports 0.
                                listener.onSeekProgress((int) deltaX * 100);
                                seekOffset += (int) deltaX * 100;
                                seeking = true;
                            }
                            // The anchors move on every horizontal move, so each progress value is
                            // the change since the previous event.
                            lastY = currentY;
                            lastX = currentX;
                            break;
                        case MotionEvent.AXIS_Y:
                            seeking = false;
                            // The threshold is half the slop in integer division: with a slop of
                            // 24, a step fires once the finger is more than 12 pixels from the
                            // anchor, and at most one step fires per event.
                            if (Math.abs(deltaY) > touchSlop / 2) {
                                if (deltaY < 0) {
                                    listener.onVerticalScroll(1);
                                } else {
                                    listener.onVerticalScroll(-1);
                                }
                                // The anchor moves only when a step fires, so a slow drag
                                // accumulates until it crosses the threshold.
                                lastY = currentY;
                                lastX = currentX;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        return consumed;
    }

    public void setPlayerSurfaceTouch(TouchListener listener) {
        this.listener = listener;
    }

    public void setVerticalScrollEnable(boolean enable) {
        verticalScrollEnabled = enable;
    }
}
