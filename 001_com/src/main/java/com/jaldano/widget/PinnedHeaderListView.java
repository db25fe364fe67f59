/*
 * Draws one extra header view over the list's first rows, outside the normal children. onMeasure
 * keeps the list's specs so the header can be remeasured later. onLayout places the header at the
 * top and calls configureHeaderView, which asks the adapter for the state at the first visible
 * position and then hides, pins or pushes up the header. dispatchDraw paints the header after the
 * rows, so it stays on top.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned at its top. The adapter implements
 * GridLayoutCallback; the adapter's onScroll calls configureHeaderView(firstVisibleItem).
 */
public class PinnedHeaderListView extends ListView {
    /**
     * Set only when the adapter implements GridLayoutCallback; without it configureHeaderView does
     * nothing and no header shows.
     */
    private GridLayoutCallback callback;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private int widthSpec;
    private int heightSpec;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeader(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        callback = adapter instanceof GridLayoutCallback ? (GridLayoutCallback) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for measureHeader, which configureHeaderView calls outside a measure pass.
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        if (headerView != null) {
            measureHeader();
        }
    }

    private void measureHeader() {
        measureChild(headerView, widthSpec, heightSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null || callback == null) {
            return;
        }
        // State 0 hides the header, 1 shows it fully opaque at the top, and 2 shows it pushed up
        // by the next section. Any other value leaves visibility as it was.
        switch (callback.getPinnedHeaderState(position)) {
        case 0:
            headerVisible = false;
            break;
        case 1:
            callback.configurePinnedHeader(headerView, position, 255);
            // The header's text changed: it is measured and laid out again to show it.
            measureHeader();
            headerView.layout(0, 0, headerWidth, headerHeight);
            headerVisible = true;
            break;
        case 2:
            View first = getChildAt(0);
            int y = 0;
            int alpha = 255;
            // When the first row's bottom is above the header's bottom, the header moves up by the
            // gap and fades. A 60 px header with the row bottom at 40 gives y = -20 and alpha 255
            // * 40 / 60 = 170.
            if (first != null && first.getBottom() < headerView.getHeight()) {
                y = first.getBottom() - headerView.getHeight();
                alpha = 255 * (headerView.getHeight() + y) / headerView.getHeight();
            }
            callback.configurePinnedHeader(headerView, position, alpha);
            measureHeader();
            headerView.layout(0, y, headerWidth, headerHeight + y);
            headerVisible = true;
            break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
