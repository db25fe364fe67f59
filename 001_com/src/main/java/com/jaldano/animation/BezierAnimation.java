/*
 * Moves a view along a quadratic Bézier curve from a start offset to an end offset, with the
 * control point at the start's x and the end's y. The constructor only stores each coordinate's
 * type and value. initialize turns them into pixels against the view and parent sizes and builds
 * the three points, so applyTransformation relies on initialize having run first. Each frame
 * evaluates the curve at the interpolated time and sets the result as a translation.
 */
package com.jaldano.animation;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
    private float       startX;

    private float       endX;

    private float       startY;

    private float       endY;

    private int         startXType = ABSOLUTE;

    private int         endXType   = ABSOLUTE;

    private int         startYType = ABSOLUTE;

    private int         endYType   = ABSOLUTE;

    private float       startXValue;

    private float       endXValue;

    private float       startYValue;

    private float       endYValue;

    private PointF      startPoint;

    private PointF      controlPoint;

    private PointF      endPoint;

    public BezierAnimation(int startXType, float startXValue, int endXType, float endXValue,
                           int startYType, float startYValue, int endYType, float endYValue) {
        this.startXValue = startXValue;
        this.endXValue = endXValue;
        this.startYValue = startYValue;
        this.endYValue = endYValue;
        this.startXType = startXType;
        this.endXType = endXType;
        this.startYType = startYType;
        this.endYType = endYType;
    }

    /**
     * Evaluates one coordinate of (1-t)²·v0 + 2(1-t)t·v1 + t²·v2 and rounds it to a whole pixel;
     * for t=0.5, v0=0, v1=0 and v2=100 this gives 0.25·100 = 25.
     */
    private long interpolate(float t, float v0, float v1, float v2) {
        return Math.round(Math.pow(1.0f - t, 2.0) * v0 + 2.0f * (1 - t) * t * v1 + Math.pow(t, 2.0)
                                                                                * v2);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The rounded long is widened back to float, so the view moves in whole-pixel steps.
        float x = interpolate(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
        float y = interpolate(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        t.getMatrix().setTranslate(x, y);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize scales each value by its type, using the view's own width or height for
        // values relative to self and the parent's size for values relative to the parent.
        startX = resolveSize(startXType, startXValue, width, parentWidth);
        endX = resolveSize(endXType, endXValue, width, parentWidth);
        startY = resolveSize(startYType, startYValue, height, parentHeight);
        endY = resolveSize(endYType, endYValue, height, parentHeight);
        startPoint = new PointF(startX, startY);
        endPoint = new PointF(endX, endY);
        // Taking x from the start and y from the end makes the path bow; from (0,0) to (100,200)
        // the control point is (0,200), and at t=0.5 the view is at (25,150), further along in y
        // than in x.
        controlPoint = new PointF(startX, endY);
    }
}
