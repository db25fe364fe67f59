/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin between minus its
 * measured height and zero, and requests a layout on each frame. Direction 0 reveals the view; any
 * other value hides it and leaves it GONE at the end.
 */
package com.jaldano.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {

	private View view;
	private LinearLayout.LayoutParams layoutParams;

	private int measuredHeight;
	private int direction;

	public SlideAnimation(View view, int direction) {
		this.view = view;
		// The height is read once at construction, so the view must already be measured; a height
		// of 0 means the margin never moves.
		measuredHeight = this.view.getMeasuredHeight();
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		this.direction = direction;
		if (this.direction == 0) {
			layoutParams.bottomMargin = -measuredHeight;
		} else {
			layoutParams.bottomMargin = 0;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (direction == 0) {
				// Worked example for height 200 at time 0.25: the margin is -200 + 50 = -150, so a
				// quarter of the view shows.
				layoutParams.bottomMargin = -measuredHeight
						+ (int) (measuredHeight * interpolatedTime);
			} else {
				// The hiding direction runs the opposite way: at time 0.25 with height 200 the
				// margin is -50.
				layoutParams.bottomMargin = -(int) (measuredHeight * interpolatedTime);
			}
			view.requestLayout();
		} else {
			// The last frame snaps to the exact end margin, so the truncation in the int casts
			// leaves no pixel gap.
			if (direction == 0) {
				layoutParams.bottomMargin = 0;
				view.requestLayout();
			} else {
				layoutParams.bottomMargin = -measuredHeight;
				view.setVisibility(View.GONE);
				view.requestLayout();
			}
		}
	}
}
