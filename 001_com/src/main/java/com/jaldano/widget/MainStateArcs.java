/*
 * Draws a progress ring: a full circle in arcPaint with an overlay arc in backgroundPaint that
 * starts at the top and sweeps clockwise in proportion to currentValue. setArcValue sets
 * currentValue directly and redraws, with no stepping. The ring's rectangle is rebuilt in each
 * draw from fixed dp sizes, so the ring's size does not follow the view's size.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.util.ScreenUtil;

public class MainStateArcs extends View {
	private RectF arcRect;
	private float centerX;
	private float centerY;
	private final float scale = 2F;
	private float sweepAngle = 0;
	private int maxValue = 200;
	private int startAngle = 180;
	private int currentValue = 0;
	private int targetValue = 0;
	/**
	 * Field initializers run after the super constructor call, so getContext() inside dpToPx is
	 * available here.
	 */
	private float arcWidth = dpToPx(15f);

	private Paint backgroundPaint;
	private Paint arcPaint;
	private Paint dotPaintLight;
	private Paint dotPaintDark;
	private Paint dotPaintAlt;

	int diameter = 0;
	int dotCenterX = 0;
	int dotCenterY = 0;
	int dotRadius = 0;
	int margin = dpToPx(20f);
	int strokeInset = 6;

	public MainStateArcs(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Style.STROKE);

		// This reads the static screen sizes held in ScreenUtil when the view is built; if they
		// are still 0, the smaller branch is taken.
		if (ScreenUtil.screenWidth >= 480 && ScreenUtil.screenHeight >= 640) {
			setDiameter(dpToPx(120f));
			strokeInset = 3;
		} else {
			setDiameter(dpToPx(90f));
			strokeInset = 6;
		}

		// Both strokes use the full arcWidth; the inset chosen above is not subtracted here.
		backgroundPaint.setStrokeWidth(arcWidth);
		backgroundPaint.setColor(Color.parseColor("#24c2ea"));
		backgroundPaint.setMaskFilter(new BlurMaskFilter(8F, Blur.INNER));

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Style.STROKE);

		arcPaint.setStrokeWidth(arcWidth);
		arcPaint.setColor(Color.parseColor("#1a68bd"));

		dotPaintLight = new Paint();
		dotPaintLight.setAntiAlias(true);
		dotPaintLight.setColor(0xffdfdfdf);

		dotPaintDark = new Paint();
		dotPaintDark.setAntiAlias(true);
		dotPaintDark.setColor(0xffdfdfdf);

		dotPaintAlt = new Paint();
		dotPaintAlt.setAntiAlias(true);
		dotPaintAlt.setColor(0xffdfdfdf);

		arcPaint.setMaskFilter(new BlurMaskFilter(8F, Blur.INNER));

		dotCenterX = (diameter + margin) / 2;
		dotCenterY = (diameter + margin) / 2;
		dotRadius = (diameter - margin) / 2;
	}

	private void drawArcs(Canvas canvas) {

		Math.min(canvas.getWidth() - margin,
				canvas.getHeight() - margin);
		// Both branches give the same square from 20dp to 178dp; at a density of 2 that is 40 to
		// 356px, a ring 316px across.
		if (ScreenUtil.screenWidth >= 480 && ScreenUtil.screenHeight >= 640) {
			arcRect = new RectF(margin, margin, dpToPx(178), dpToPx(178));
		} else {
			arcRect = new RectF(margin, margin, dpToPx(178), dpToPx(178));
		}

		// draw background ring
		canvas.drawArc(arcRect, 0, 360, false, arcPaint);

		// With maxValue 200, a value of 100 gives a full 360°, and 25 gives 90°.
		sweepAngle = ((currentValue * 2f) / (float) maxValue) * 360;

		// An angle of -90° is 12 o'clock, so progress grows clockwise from the top, drawn over the
		// full ring.
		canvas.drawArc(arcRect, -90, sweepAngle, false, backgroundPaint);

	}

	public int dpToPx(float dp) {
		return (int) ScreenUtil.dpToPx(getContext(), dp);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		drawArcs(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		centerX = w * 0.5f;
		centerY = h * 0.5f;
	}

	public void setArcValue(int value) {
		// The value is shown at once on the next draw; nothing steps toward it.
		this.currentValue = value;
		this.invalidate();
	}

	public void setArcWidth(int value) {
		// The paints took their stroke width in the constructor, so a later call does not change
		// them.
		arcWidth = value;
	}

	public void setDiameter(int value) {
		diameter = value;
	}

}
