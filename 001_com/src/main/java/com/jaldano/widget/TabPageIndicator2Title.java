/*
 * Tab title view for TabPageIndicator2 that carries its tab index and caps its width at the
 * indicator's maxTabWidth.
 */
package com.jaldano.widget;

import android.content.Context;
import android.widget.TextView;

import com.jaldano.avlpro.R;

/**
 * 页面头部TAB控件，TextView形式。
 */
class TabPageIndicator2Title extends TextView {
	final TabPageIndicator2 indicator;
	int index;

	public TabPageIndicator2Title(TabPageIndicator2 indicator, Context context) {
		super(context, null, R.attr.vpiTitleStyle2);
		this.indicator = indicator;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		// Measures normally, then remeasures at exactly maxTabWidth when wider: a cap of 200 and a
		// natural width of 260 give 200; a cap of zero or less means no cap.
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightSpec);
		}
	}
}
