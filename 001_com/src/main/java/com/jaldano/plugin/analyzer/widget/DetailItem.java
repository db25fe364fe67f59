/*
 * One DetailAdapter row: a localized label and the text shown beside it.
 */
package com.jaldano.plugin.analyzer.widget;

class DetailItem {

	public String title;
	public String value;
}
