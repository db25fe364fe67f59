/*
 * Draws a gauge: a grey 270-degree track starting at 135 degrees, a round dot at each end, and a
 * blue arc over the track whose sweep follows currentValue. setArcValue only sets targetValue;
 * each onDraw draws, then moves currentValue two units toward the target and invalidates, so the
 * arc animates frame by frame until the two match. The constructor picks the diameter and stroke
 * padding from the screen size and derives the center and radius from them. onSizeChanged builds
 * arcRect from margin and diameter, and drawGauge draws into it.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.util.ScreenUtil;

public class AnalyzerArcs extends View{

    private Paint shadowPaint;
    private Paint arcPaint;
    private final float strokeScale = 2.0F;

    private int maxValue = 200;
    private int threshold = 180;

    private int currentValue = 0;
    private int targetValue = 0;

    // Size of arcs (screen-specific)
    private float arcWidth = dpToPx(10.0f);


    private Paint dotPaint;
    private Paint leftDotPaint;
    private Paint rightDotPaint;

    private RectF arcRect;
    private float halfWidth;
    private float halfHeight;
    private float sweepAngle;

    int diameter =0;
    int centerX=0;
    int centerY=0;
    int radius = 0;
    int margin = dpToPx(10.0f);
    int padding =6;
	public AnalyzerArcs(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	
        //阴影色
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        
    	// Screens at least 480 by 640 get a 120 dp diameter and padding 3, smaller ones 90 dp and
    	// padding 6; stroke width is arcWidth minus padding, so a 20 px arcWidth gives 17 px or 14
    	// px.
    	if(ScreenUtil.getScreenWidth(context)>=480 && ScreenUtil.getScreenHeight(context)>=640){
    		this.setDiameter((int)ScreenUtil.dpToPx(getContext(), 120.0f));
    		padding = 3;
    	}else{
    		this.setDiameter((int)ScreenUtil.dpToPx(getContext(), 90.0f));
    		padding = 6;
    	}
        this.shadowPaint.setStrokeWidth(this.arcWidth - padding);
        this.shadowPaint.setColor(0xffdfdfdf);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.INNER));

        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.arcWidth - padding);
        this.arcPaint.setColor(0xff1377d2);

        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setColor(0xffdfdfdf);

        this.leftDotPaint = new Paint();
        this.leftDotPaint.setAntiAlias(true);
        this.leftDotPaint.setColor(0xffdfdfdf);
        
        this.rightDotPaint = new Paint();
        this.rightDotPaint.setAntiAlias(true);
        this.rightDotPaint.setColor(0xffdfdfdf);
        
        
        this.arcPaint.setMaskFilter(new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.INNER));
        // These match arcRect, which spans margin to diameter: with diameter 240 and margin 20,
        // the box (20, 20, 240, 240) has center 130 and half-size 110, equal to centerX and
        // radius, so the dots land on the arc.
        centerX =(diameter+margin)/2;
        centerY =(diameter+margin)/2;
        radius = (diameter-margin)/2;
	}
    
    
    private void advanceProgress()
    {
    	
    	
      // Steps by 2 and clamps, so going from 0 toward 5 gives 2, 4, 5; invalidate runs only when a
      // step was taken, which ends the redraw loop.
      if (this.currentValue < this.targetValue)	{
        this.currentValue = ((int)(this.currentValue + 2.0F));
        if (this.currentValue > this.targetValue)
        	this.currentValue = this.targetValue;
        invalidate();
 
      }else if (this.currentValue > this.targetValue) {
        this.currentValue = ((int)(this.currentValue - 2.0F));
        if (this.currentValue < this.targetValue)
        	this.currentValue = this.targetValue;
        invalidate();
      }
    }

    private void drawGauge(Canvas canvas)
    {
      // the grey track, with the blue progress arc drawn over it below
      canvas.drawArc(this.arcRect, 135.0F, 270.0F, false, this.shadowPaint);
  

      // With maxValue 200, value 50 sweeps 135 degrees and value 100 the full 270.
      this.sweepAngle = this.currentValue * 2.0F / this.maxValue * 270.0F;
    
      // 2.355 and 0.785 radians are about 135 and 45 degrees, the start and end of the 270-degree
      // arc; the dot radius is half the stroke width.
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(2.355)), (float) (this.centerY + this.radius * Math.sin(2.355)),
              (this.arcWidth - padding) / 2.0f, this.dotPaint);
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(0.785)), (float) (this.centerY + this.radius * Math.sin(0.785)),
              (this.arcWidth -padding) / 2.0f, this.dotPaint);
    
      // In this view both end dots are always blue, drawn over the grey ones.
      this.rightDotPaint.setColor(0xff1377d2);
      this.leftDotPaint.setColor(0xff1377d2);
      
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(2.355)), (float) (this.centerY + this.radius * Math.sin(2.355)),
              (this.arcWidth - padding) / 2.0f, this.leftDotPaint);
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(0.785)), (float) (this.centerY + this.radius * Math.sin(0.785)),
              (this.arcWidth - padding) / 2.0f, this.rightDotPaint);

      // the progress arc, drawn last over the track and the dots
      canvas.drawArc(this.arcRect, 135.0F, this.sweepAngle, false, this.arcPaint);
    }

    public int dpToPx(float dp)
    {
      return (int)ScreenUtil.dpToPx(getContext(), dp);
    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawGauge(canvas);
        // Stepping after drawing means each frame shows the previous value and schedules the next
        // frame.
        advanceProgress();
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
      super.onSizeChanged(w, h, oldw, oldh);
      this.halfWidth = (w * 0.5F);
      this.halfHeight = (h * 0.5F);
      // The arc's box runs from margin to diameter on both axes, independent of w and h.
      this.arcRect = new RectF(margin, margin, diameter, diameter);   
    
    }

    public void setArcValue(int v)
    {
    	this.targetValue = v;
        invalidate();
    }

    /**
     * Only stores the value; the paints keep the stroke width set in the constructor, and
     * drawGauge reads this field for the dot radius.
     */
    public void setArcWidth(int i){
    	this.arcWidth = i;
    }
    
    /**
     * centerX, centerY and radius are derived from diameter only in the constructor.
     */
    public void setDiameter(int i){
       this.diameter = i;
    }
}
