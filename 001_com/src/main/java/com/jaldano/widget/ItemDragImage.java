/*
 * Provides the floating image for list dragging by snapshotting the dragged row into a bitmap
 * shown in a reused ImageView; releaseDragImage frees that bitmap after the drag.
 */
package com.jaldano.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 列表拖动项，缩略图
 */
public class ItemDragImage implements DragViewProvider {
	private ImageView dragView;
	private ListView listView;
	private int backgroundColor = Color.BLACK;
	private Bitmap dragBitmap;

	public ItemDragImage(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void releaseDragImage(View dragView) {
		((ImageView) dragView).setImageDrawable(null);
		// Must follow createDragView, which sets dragBitmap; the image is cleared first so the
		// view no longer draws the recycled bitmap.
		dragBitmap.recycle();
		dragBitmap = null;
	}

	@Override
	public void onDragStart(View dragView, Point touchPoint, Point itemOrigin) {
	}

	@Override
	public View createDragView(int position) {
		// Maps an adapter position to a child index: one header, position 5 and first visible
		// position 3 give child 3; a row that is off screen yields null.
		View stub = listView.getChildAt(listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition());
		if (stub == null)
			return null;
		// Cleared so the snapshot does not show the pressed highlight; the drawing cache is
		// enabled only while the bitmap is taken.
		stub.setPressed(false);
		stub.setDrawingCacheEnabled(true);
		dragBitmap = Bitmap.createBitmap(stub.getDrawingCache());
		stub.setDrawingCacheEnabled(false);
		if (dragView == null) {
			dragView = new ImageView(listView.getContext());
		}
		dragView.setBackgroundColor(backgroundColor);
		dragView.setPadding(0, 0, 0, 0);
		dragView.setImageBitmap(dragBitmap);
		dragView.setLayoutParams(new ViewGroup.LayoutParams(stub.getWidth(), stub.getHeight()));
		return dragView;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}
}
