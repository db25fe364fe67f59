/*
 * Receives the index of each newly selected tab.
 */
package com.jaldano.widget;

/**
 * 页面选中项监听器。
 */
public interface PageSelectListener {
	public void onTabSelected(int index);			
}
