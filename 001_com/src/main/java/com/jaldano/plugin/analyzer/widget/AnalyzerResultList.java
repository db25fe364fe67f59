/*
 * Turns horizontal swipes on rows of an expandable list into a slide-out and a callback, while
 * vertical scrolls and taps go through to the normal list handling. dispatchTouchEvent carries
 * state across one gesture: ACTION_DOWN records the start point, row position and row view,
 * ACTION_MOVE decides whether the gesture is a sideways drag, and ACTION_UP starts the Scroller.
 * computeScroll then moves that same row view frame by frame. Once the Scroller finishes, it
 * resets the row and hands swipeSide and touchedPosition to the SideListener. During moves it also
 * writes the static isFirstLoad flag on AnalyzerResultFragment to say whether the list claimed the
 * gesture.
 */
package com.jaldano.plugin.analyzer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.jaldano.plugin.analyzer.ui.AnalyzerResultFragment;

/**
 * Expandable list that remembers the row touched at ACTION_DOWN. A sideways swipe of a row slides
 * it out with a Scroller on ACTION_UP, and the finished scroll is reported to the SideListener.
 */
public class AnalyzerResultList extends ExpandableListView {
    /**
     * Display width in pixels, used as the slide distance so a swiped row ends fully off screen.
     */
    private int          screenWidth;
    private int          touchDownX;
    private int          touchDownY;
    /**
     * Row view and flat position captured at ACTION_DOWN; computeScroll and the SideListener
     * callback read them after the gesture ends.
     */
    private View         touchedChild;
    private int          touchedPosition;
    private Scroller     scroller;
    private VelocityTracker velocityTracker;
    private Side         swipeSide;

    private SideListener removeListener;
    private int          touchSlop;
    private boolean      isDragging = false;

    public AnalyzerResultList(Context context) {
        super(context);
        initialize(context);
    }

    public AnalyzerResultList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AnalyzerResultList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void initialize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Returns horizontal velocity in pixels per second. The tracker must exist: every event feeds
     * it and ACTION_UP recycles it.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    @Override
    public void computeScroll() {

        // computeScrollOffset still returns true on the frame where the scroll ends, so the
        // finished branch runs once; each pass posts a redraw to be called again.
        if (scroller.computeScrollOffset()) {
            touchedChild.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                // A slide finishing without a listener throws, so setRemoveListener must be called
                // before any swipe ends.
                if (null == removeListener) {
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                }
                // The row is scrolled back to 0 before the callback, leaving the view unshifted.
                touchedChild.scrollTo(0, 0);
                this.removeListener.onSideSelected(swipeSide, touchedPosition);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("Test", "test");
        boolean handled = false;
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // A new touch while a slide is still running skips recording, so computeScroll
                // keeps moving the same row.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                touchedPosition = pointToPosition(touchDownX, touchDownY);

                if (touchedPosition == -1) {
                    return super.dispatchTouchEvent(ev);
                }
                // getChildAt counts only on-screen children: with first visible 10 and touched 13,
                // the child index is 3.
                touchedChild = getChildAt(touchedPosition - getFirstVisiblePosition());
                handled = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                // a row swiped sideways slides out in the swipe's direction
                if (isDragging && touchedChild != null) {
                    int dx = (int) ev.getX() - touchDownX;
                    swipeSide = dx > 0 ? Side.RIGHT : Side.LEFT;
                    int startX = touchedChild.getScrollX();
                    // Target scrollX is -screenWidth for a right swipe, which shifts content
                    // right; e.g. width 1080 from startX 0 gives a delta of -1080.
                    scroller.startScroll(startX, 0, (dx > 0 ? -screenWidth : screenWidth) - startX, 0);
                    invalidate();
                    // the row saw no moves, so the list is told the touch ended rather than tapped
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                isDragging = false;
                recycleTracker();
                handled = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int velocity = getScrollVelocity();
                // A drag is a horizontal velocity above 600 px/s, or a horizontal move past
                // touchSlop while the vertical move stays under it.
                if (Math.abs(velocity) > 600 || (Math.abs(ev.getX() - touchDownX) > touchSlop
                        && Math.abs(ev.getY() - touchDownY) < touchSlop)) {
                    isDragging=true;
                    // downY is the vertical distance from the touch-down point; 30 pixels or more,
                    // or a swipe on position 0, hands the move back to the list.
                    float downY = touchDownY - ev.getY();
                    // a sideways swipe on any row but the first is consumed here
                    if(touchedPosition == 0 || Math.abs(downY) >= 30)
                    {
                        isDragging = false;
                        AnalyzerResultFragment.isFirstLoad = false;
                        handled = super.dispatchTouchEvent(ev);
                    }
                    else
                    {
                        AnalyzerResultFragment.isFirstLoad = true;
                    }

                } else {
                    handled = super.dispatchTouchEvent(ev);
                }
                break;
            default:
                handled = super.dispatchTouchEvent(ev);
                break;
        }

        return handled;
    }

    @Override
    protected void layoutChildren() {

        // An IllegalStateException from the base layout pass is discarded, so that pass ends
        // without rethrowing.
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {

        }

    }

    public void setRemoveListener(SideListener removeListener) {
        this.removeListener = removeListener;
    }

}
