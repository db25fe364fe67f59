/*
 * Maps a position to the next one, wrapping to 0 on reaching count, and always starts at 0.
 */
package com.jaldano.plugin.analyzer.ui;

import com.jaldano.plugin.analyzer.widget.PositionResolver;

class CyclicIndexer implements PositionResolver {
	private int count;
	
	public CyclicIndexer(int count) {
		this.count = count;
	}
	
	@Override
	public int getStartPosition() {
		return 0;
	}

    @Override
    public int resolvePosition(int position) {
    	// With count 3, position 0 gives 1, 1 gives 2, and 2 gives 0.
    	return ++position == count ? 0 : position;
    }
}
