package com.jaldano.widget;

import android.view.View;

public interface GridLayoutCallback {
	/**
	 * Pinned header state at position: 0 hidden, 1 shown, 2 pushed up by the next section.
	 */
	int getPinnedHeaderState(int position);

	/**
	 * Fills the pinned header for the item at position with the given alpha (0-255).
	 */
	void configurePinnedHeader(View header, int position, int alpha);
}
