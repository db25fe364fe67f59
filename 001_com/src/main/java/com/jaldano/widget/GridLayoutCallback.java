package com.jaldano.widget;

import android.view.View;

public interface GridLayoutCallback {
	/**
	 * Called per child with the grid cell it occupies.
	 */
	void onLayoutChild(View child, int column, int row);

	/**
	 * Span for index i.
	 */
	int getSpan(int i);
}
