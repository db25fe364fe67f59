/*
 * Gives the drawable resource id shown above the tab title of page index.
 */
package com.jaldano.widget;

/**
 * An adapter that gives each page an icon for its tab in TabPageIndicator.
 */
public interface PageIconProvider {
	int getPageIcon(int index);
}
