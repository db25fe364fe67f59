/*
 * Two values, RIGHT and LEFT, passed to SideListener.onSideSelected.
 */
package com.jaldano.plugin.analyzer.widget;

public enum Side {
	RIGHT,
	LEFT
}
