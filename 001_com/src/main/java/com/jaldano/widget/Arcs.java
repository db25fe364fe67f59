/*
 * Draws a gauge with a grey 270-degree track from 135 degrees and a dot at each end. The progress
 * arc turns red once the value passes threshold, and each end dot turns blue as the sweep reaches
 * it. setArcValue sets targetValue; onDraw draws, then steps currentValue two units toward it and
 * invalidates, animating until they match. On API levels other than 10, drawGauge rebuilds arcRect
 * from the canvas size inset by margin; on API 10, onSizeChanged builds it from margin and
 * diameter.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.util.ScreenUtil;

public class Arcs extends View{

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

    //rectangle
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
	public Arcs(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	
        //阴影色
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        
    	// Reads ScreenUtil's static screenWidth and screenHeight, so the size depends on what they
    	// hold when the view is constructed; at least 480 by 640 gives a 120 dp diameter and
    	// padding 3.
    	if(ScreenUtil.screenWidth>=480 && ScreenUtil.screenHeight>=640){
    		this.setDiameter(dpToPx(120.0f));
    		padding = 3;
    	}else{
    		this.setDiameter(dpToPx(90.0f));
    		padding = 6;
    	}
        this.shadowPaint.setStrokeWidth(this.arcWidth - padding);
        this.shadowPaint.setColor(0xffdfdfdf);
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.INNER));

        //底色
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.arcWidth - padding);
        this.arcPaint.setColor(0xffdfdfdf);

        //中点圆

        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setColor(0xffdfdfdf);
       

        this.leftDotPaint = new Paint();
        this.leftDotPaint.setAntiAlias(true);
        this.leftDotPaint.setColor(0xffdfdfdf);
        
        this.rightDotPaint = new Paint();
        this.rightDotPaint.setAntiAlias(true);
        this.rightDotPaint.setColor(0xffdfdfdf);
        
        
        // The blur radius is 4 × strokeScale = 8.
        this.arcPaint.setMaskFilter(new BlurMaskFilter(4.0F * this.strokeScale, BlurMaskFilter.Blur.INNER));
        // The dot positions use these values, derived from diameter, whatever arcRect turns out to
        // be.
        centerX =(diameter+margin)/2;
        centerY =(diameter+margin)/2;
        radius = (diameter-margin)/2;
	}
    
    
    private void advanceProgress()
    {
    	
    	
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
      // Example: a 260 × 260 canvas with margin 20 gives the box (20, 20, 240, 240).
      int arcBottom = canvas.getHeight() - this.margin;
      int arcRight = canvas.getWidth() - this.margin;
      if(Build.VERSION.SDK_INT != 10)
    	  this.arcRect = new RectF(this.margin, this.margin, arcRight, arcBottom);
    //漏的背景
      canvas.drawArc(this.arcRect, 135.0F, 270.0F, false, this.arcPaint);
  

      this.sweepAngle = this.currentValue * 2.0F / this.maxValue * 270.0F;
      // shadowPaint draws the progress arc, red for values above threshold (180) and blue
      // otherwise.
      if(this.currentValue > this.threshold){
    	  this.shadowPaint.setColor(0xffff0000);
      }else{
    	  this.shadowPaint.setColor(0xff1377d2);
      }
      // The left dot turns blue as soon as any progress shows (value 1 sweeps 1.35 degrees), and
      // the right dot turns blue once the sweep reaches 270, which is value 100 with maxValue 200.
      if(this.sweepAngle > 1.0F){
    	  this.leftDotPaint.setColor(0xff1377d2);
      }else{
    	  this.leftDotPaint.setColor(0xffdfdfdf);
      }
      if(this.sweepAngle >= 270.0F){
    	  this.rightDotPaint.setColor(0xff1377d2);
      }else{
    	  this.rightDotPaint.setColor(0xffdfdfdf);
      }

      // Grey dots are drawn first, then the coloured ones over them at the same spots; 2.355 and
      // 0.785 radians are the arc's start and end.
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(2.355)), (float) (this.centerY + this.radius * Math.sin(2.355)),
              (this.arcWidth - padding) / 2.0f, this.dotPaint);
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(0.785)), (float) (this.centerY + this.radius * Math.sin(0.785)),
              (this.arcWidth -padding) / 2.0f, this.dotPaint);
    
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(2.355)), (float) (this.centerY + this.radius * Math.sin(2.355)),
              (this.arcWidth - padding) / 2.0f, this.leftDotPaint);
      canvas.drawCircle((float) (this.centerX + this.radius * Math.cos(0.785)), (float) (this.centerY + this.radius * Math.sin(0.785)),
              (this.arcWidth - padding) / 2.0f, this.rightDotPaint);
     
      // The progress arc is drawn last, over the track and dots.
      canvas.drawArc(this.arcRect, 135.0F,this.sweepAngle, false, this.shadowPaint);
    }

    public int dpToPx(float dp)
    {
      return (int)ScreenUtil.dpToPx(getContext(), dp);
    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        drawGauge(canvas);
        // Stepping after drawing schedules the next frame while currentValue still differs from
        // the target.
        advanceProgress();
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
      super.onSizeChanged(w, h, oldw, oldh);
      this.halfWidth = (w * 0.5F);
      this.halfHeight = (h * 0.5F);
      // Only on API 10; other levels build the box in drawGauge.
      if(Build.VERSION.SDK_INT == 10)
    	this.arcRect = new RectF(this.margin, this.margin, diameter, diameter);   
    
    }

    /**
     * Only the target changes; the arc moves toward it two units per frame.
     */
    public void setArcValue(int v)
    {
    	this.targetValue = v;
        invalidate();
    }

    public void setArcWidth(int i){
    	this.arcWidth = i;
    }
    
    public void setDiameter(int i){
       this.diameter = i;
    }
}
