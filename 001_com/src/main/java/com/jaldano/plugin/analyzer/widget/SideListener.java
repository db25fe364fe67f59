/*
 * A callback that receives a Side and an int index when a side is selected.
 */
package com.jaldano.plugin.analyzer.widget;

public interface SideListener {

	void onSideSelected(Side side, int index);
}
