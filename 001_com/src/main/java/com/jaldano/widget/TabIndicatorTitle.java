/*
 * Tab title view for TabPageIndicator that carries its tab index and caps its width at the
 * indicator's maxTabWidth.
 */
package com.jaldano.widget;

import android.content.Context;
import android.widget.TextView;

import com.jaldano.avlpro.R;

/**
 * 页面头部TAB控件,TextView样式
 */
class TabIndicatorTitle extends TextView {
	final TabPageIndicator indicator;
	int index;

	public TabIndicatorTitle(TabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTitleStyle);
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
