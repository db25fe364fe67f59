/*
 * A vertical LinearLayout built in code, with an ImageView above a centred TextView, both
 * wrap-content. The setters only pass values to those two children.
 */
package com.jaldano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of an analyzer list row: an icon above a short label, both set from code.
 */
public class ResolveButton extends LinearLayout {
	private final ImageView image;
	private final TextView text;

	public ResolveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the image's source drawable, not its background.
	 */
	public void setImageBg(int resId) {
		image.setImageResource(resId);
	}

	public void setText(String label) {
		text.setText(label);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
