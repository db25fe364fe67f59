/*
 * Lays its children out as full-size pages stacked top to bottom and pages between them by
 * vertical scrolling. Drags move scrollY directly. On release, a fling faster than 600 px/s moves
 * one page; otherwise the view snaps to the nearest page, and a Scroller animates the move through
 * computeScroll. dispatchDraw draws each page in view through a Camera rotation about the Y axis,
 * proportional to its scroll offset and scaled by pageAngle. onInterceptTouchEvent decides, from
 * dragState and the touch slop, when to take over touches that onTouchEvent then handles, and a
 * listener hears each page change.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class AppViewPager extends ViewGroup {

    /**
     * 0 when idle, 1 once a drag or a running scroll makes the view claim touches.
     */
    private int dragState;
    private VelocityTracker velocityTracker;
    /**
     * Degrees of rotation per page height of scroll; at 0 every page is drawn flat.
     */
    private float pageAngle = 0.f;
    private Scroller scroller;
    private int currentPage;
    private int initialPage = 0;
    private int touchSlop;
    private float lastTouchY;
    private Camera camera;
    private Matrix matrix;

    ProgressCallback pageChangeListener;

    public AppViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.scroller = new Scroller(context);
        this.currentPage = initialPage;
        this.dragState = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.camera = new Camera();
        this.matrix = new Matrix();
    }

    public void snapToNearestPage() {
        final int screenHeight = getHeight();
        // Adding half a page rounds to the nearest page: with height 800 and scrollY 1300, (1300 +
        // 400) / 800 = 2.
        final int whichScreen = (getScrollY() + (screenHeight / 2)) / screenHeight;
        scrollToPage(whichScreen);
    }

    public void scrollToPage(int whichPage) {
        // Clamps to a valid page; with no children the result is 0.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        // When the scroll already sits at that page nothing happens, not even the callback.
        if (getScrollY() != (whichPage * getHeight())) {

            final int newY = whichPage * getHeight();
            final int delta = newY - getScrollY();
            // The duration is 2 ms per pixel, so one 800 px page takes 1600 ms.
            scroller.startScroll(0, getScrollY(), 0, delta,
                    Math.abs(delta) * 2);
            currentPage = whichPage;
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(whichPage);
            }
        }
    }

    public void drawPage(Canvas canvas, int whichScreen, long drawingTime) {
        final int screenHeight = getHeight();
        final int screenTop = screenHeight * whichScreen;
        final int screenBottom = screenHeight + screenTop;
        final int scrollerEnd = getScrollY() + screenHeight;
        final int scrollerStart = getScrollY();

        // Pages wholly outside the visible range are skipped.
        if (screenTop > scrollerEnd || screenBottom < scrollerStart) {
            return;
        }
        final View child = getChildAt(whichScreen);
        // currentScroll converts scrollY into degrees, and childScroll is this page's angle
        // relative to the viewport; pages turned past 90 degrees either way are not drawn.
        final float currentScroll = getScrollY() * (pageAngle / getMeasuredHeight());
        final float childScroll = currentScroll - (whichScreen * pageAngle);
        if (childScroll > 90) {
            return;
        }
        if (childScroll < -90) {
            return;
        }
        // The pivot is the page's bottom edge when its top lies above the visible top, otherwise
        // its top edge; the pivot's y is half the view height.
        final float rotationCenter = screenTop < scrollerStart ? screenTop + screenHeight
                : screenTop;
        final float rotationTop = getHeight() / 2;

        final Camera camera = this.camera;
        final Matrix matrix = this.matrix;

        canvas.save();
        camera.save();
        camera.rotateY(-childScroll);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating the pivot to the origin before the rotation and back after it makes the
        // camera turn about that pivot.
        matrix.preTranslate(-rotationCenter, -rotationTop);
        matrix.postTranslate(rotationCenter, rotationTop);
        canvas.concat(matrix);
        drawChild(canvas, child, drawingTime);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        // Each frame of a running scroll applies the Scroller's position and posts another redraw
        // until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            drawPage(canvas, i, drawingTime);
        }
    }

    public int getCurScreen() {
        return currentPage;
    }

    public View getCurrentView() {
        return getChildAt(getCurScreen());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onTouchEvent will be called and we do the actual
         * scrolling there.
         */

        /*
         * Shortcut the most recurring case: the user is in the dragging state
         * and he is moving his finger. We want to intercept this motion.
         */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (dragState != 0)) {
            return true;
        }

        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                /*
                 * Locally do absolute value. lastTouchY is set to the y
                 * value of the down event.
                 */
                final int yDiff = (int) Math.abs(lastTouchY - y);
                if (yDiff > touchSlop) {
                    dragState = 1;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                // A touch that lands while the Scroller is still moving is intercepted at once.
                dragState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = 0;
                break;
        }

        return dragState != 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible children are stacked in order, and GONE children take no space.
        int childTop = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childHeight = childView.getMeasuredHeight();
                childView.layout(0, childTop, childView.getMeasuredWidth(),
                        childTop + childHeight);
                childTop += childView.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, and each child is measured with the parent's own specs,
        // so every page is exactly the view's size.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only can run at EXACTLY mode!");
        }

        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns scrollY to the current page whenever the height is measured again.
        scrollTo(0, currentPage * MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained lazily on the first event and recycled on ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta and scrolls toward later pages;
                // nothing bounds the offset here, and snapping happens on release.
                int deltaY = (int) (lastTouchY - y);
                lastTouchY = y;
                scrollBy(0, deltaY);
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second. A downward fling above 600 goes back a page
                // and an upward fling below -600 goes forward, so -900 at index 1 with three
                // children moves to index 2; anything slower snaps.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();

                if (velocityY > 600 && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityY < -600
                        && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                dragState = 0;
                break;
            // Cancel only clears dragState and leaves the page wherever the drag stopped.
            case MotionEvent.ACTION_CANCEL:
                dragState = 0;
                break;
        }
        return true;
    }

    public void setOnAppPageChangeListener(ProgressCallback pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Jumps without animation and, unlike scrollToPage, always calls the listener, even for the
     * current page.
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentPage = whichScreen;
        scrollTo(0, whichScreen * getHeight());

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(whichScreen);
        }
    }
}
