/*
 * Draws a gauge: a full grey ring, a blue dot at the lower-left and at the lower-right of the
 * ring, and a blue arc that starts at 135° and sweeps clockwise in proportion to currentValue.
 * setArcValue sets only targetValue. Each onDraw draws the current state and then calls
 * advanceAnimation, which moves currentValue 2 steps toward the target and asks for another frame
 * until the two match. The constructor picks the diameter from the screen size, and onSizeChanged
 * builds arcRect from it, which drawArcs needs.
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

public class GloableArcs extends View {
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
     * Field initializers run after the super constructor call, so getContext() inside dpToPx
     * already has a context here.
     */
    private float arcWidth = dpToPx(10f);

    private Paint backgroundPaint;
    private Paint arcPaint;
    private Paint dotPaintLight;
    private Paint dotPaintDark;
    private Paint dotPaintAlt;

    /**
     * diameter is used as the right and bottom edge of arcRect in pixels. The rect spans margin to
     * diameter, so its width is diameter minus margin.
     */
    int diameter = 0;
    int dotCenterX = 0;
    int dotCenterY = 0;
    int dotRadius = 0;
    int margin = dpToPx(10f);
    int strokeInset = 6;

    public GloableArcs(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Style.STROKE);

        // Screens of at least 480 by 640 get a 120dp diameter and a 3px stroke inset. Other
        // screens get 90dp and a 6px inset.
        if (ScreenUtil.getScreenWidth(context) >= 480
                && ScreenUtil.getScreenHeight(context) >= 640) {
            setDiameter((int) ScreenUtil.dpToPx(getContext(), 120f));
            strokeInset = 3;
        } else {
            setDiameter((int) ScreenUtil.dpToPx(getContext(), 90f));
            strokeInset = 6;
        }

        // The stroke is narrower than arcWidth by the inset; for example, an arcWidth of 20px with
        // an inset of 3 gives a 17px stroke.
        backgroundPaint.setStrokeWidth(arcWidth - strokeInset);
        backgroundPaint.setColor(Color.parseColor("#dfdfdf"));
        backgroundPaint.setMaskFilter(new BlurMaskFilter(8F, Blur.INNER));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Style.STROKE);

        arcPaint.setStrokeWidth(arcWidth - strokeInset);
        arcPaint.setColor(Color.parseColor("#1377d2"));

        dotPaintLight = new Paint();
        dotPaintLight.setAntiAlias(true);
        // All three dot paints start light grey; drawArcs recolors the dark and alt paints blue
        // before it draws with them.
        dotPaintLight.setColor(Color.parseColor("#dfdfdf"));

        dotPaintDark = new Paint();
        dotPaintDark.setAntiAlias(true);
        dotPaintDark.setColor(Color.parseColor("#dfdfdf"));

        dotPaintAlt = new Paint();
        dotPaintAlt.setAntiAlias(true);
        dotPaintAlt.setColor(Color.parseColor("#dfdfdf"));

        arcPaint.setMaskFilter(new BlurMaskFilter(8F, Blur.INNER));

        // These give the center of arcRect and half its width, so the dots sit on the ring's
        // centerline. With diameter 240 and margin 20, the center is 130 and the radius is 110.
        // Integer division drops any half pixel.
        dotCenterX = (diameter + margin) / 2;
        dotCenterY = (diameter + margin) / 2;
        dotRadius = (diameter - margin) / 2;
    }

    private void advanceAnimation() {
        if (currentValue < targetValue) {
            // currentValue is an int; the compound assignment casts the 2f back, so it moves 2 per
            // frame and is clamped so it lands exactly on the target.
            currentValue += 2f;
            if (currentValue > targetValue) {
                currentValue = targetValue;
            }

            // Calling invalidate from within onDraw schedules the next frame, so the animation
            // continues only while currentValue differs from targetValue.
            invalidate();
        } else if (currentValue > targetValue) {
            currentValue -= 2f;
            if (currentValue < targetValue)
                currentValue = targetValue;

            invalidate();
        }

    }

    private void drawArcs(Canvas canvas) {
        // draw background ring
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);

        // With maxValue 200, a value of 100 gives (200 / 200) × 270 = 270°, and 50 gives 135°. The
        // track therefore runs from 135° round to 45°.
        sweepAngle = ((currentValue * 2f) / (float) maxValue) * 270;
        // Angles are in radians, and screen y grows downward, so 2.355 puts the dot at the lower
        // left and 0.785 at the lower right.
        double degree = 2.355; // 135
        canvas.drawCircle(
                (float) (dotCenterX + dotRadius * Math.cos(degree)),
                (float) (dotCenterY + dotRadius * Math.sin(degree)),
                (arcWidth - strokeInset) / 2f, dotPaintLight);

        degree = 0.785; // 45
        canvas.drawCircle(
                (float) (dotCenterX + dotRadius * Math.cos(degree)),
                (float) (dotCenterY + dotRadius * Math.sin(degree)),
                (arcWidth - strokeInset) / 2f, dotPaintLight);

        // The blue dots are drawn at the same points and radius as the grey ones, marking both
        // ends of the 270° track.
        dotPaintAlt.setColor(Color.parseColor("#1377d2"));
        dotPaintDark.setColor(Color.parseColor("#1377d2"));

        degree = 2.355; // 135
        canvas.drawCircle(
                (float) (dotCenterX + dotRadius * Math.cos(degree)),
                (float) (dotCenterY + dotRadius * Math.sin(degree)),
                (arcWidth - strokeInset) / 2f, dotPaintDark);

        degree = 0.785; // 45
        canvas.drawCircle(
                (float) (dotCenterX + dotRadius * Math.cos(degree)),
                (float) (dotCenterY + dotRadius * Math.sin(degree)),
                (arcWidth - strokeInset) / 2f, dotPaintAlt);

        // the progress arc, from the lower left dot clockwise
        canvas.drawArc(arcRect, 135, sweepAngle, false, arcPaint);
    }

    /**
     * The pixel value is truncated to an int.
     */
    public int dpToPx(float dp) {
        return (int) ScreenUtil.dpToPx(getContext(), dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        drawArcs(canvas);

        advanceAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w * 0.5f;
        centerY = h * 0.5f;

        // drawArcs uses this rect, so it is rebuilt whenever the size changes; it depends on the
        // diameter and margin, not on w or h.
        arcRect = new RectF(margin, margin, diameter, diameter);
    }

    public void setArcValue(int value) {
        // This only sets the goal; currentValue then moves toward it 2 per frame through onDraw.
        targetValue = value;
        this.invalidate();
    }

    /**
     * The paint stroke widths are set in the constructor, so a later call does not change them.
     */
    public void setArcWidth(int value) {
        arcWidth = value;
    }

    /**
     * arcRect picks up a new diameter at the next onSizeChanged, but the dot positions were fixed
     * in the constructor.
     */
    public void setDiameter(int value) {
        diameter = value;
    }

}
