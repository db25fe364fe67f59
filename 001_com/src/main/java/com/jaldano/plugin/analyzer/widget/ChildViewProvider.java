package com.jaldano.plugin.analyzer.widget;

import android.view.View;

/**
 * NextPositionResolver treats getGroupCount() - 1 as the last header position.
 */
public interface ChildViewProvider{
	  int getGroupCount();

	    /**
	     * Provides header view at provided position.
	     * @param position requested position
	     * @return Header view
	     */
	     View getHeaderView(int position);

	    /**
	     * Provides content view at provided position.
	     * @param position requested position
	     * @return Content view
	     */
	     View getItemView(int position);
	}
