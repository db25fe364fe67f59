/*
 * Draws two filled wave layers clipped to a centered circle, like water in a round gauge. A
 * RedrawHandler message loop advances the phase every 16 ms and invalidates the view. Each onDraw
 * rebuilds both paths and gradients from the current fields into a circle-masked bitmap.
 * onSizeChanged sets the wave parameters from the view size, and the progress setters retune
 * level, speed, wavelength and amplitude. The loop stops on detach and restarts on attach.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveView extends View {
    private Path firstWavePath;
    private Paint firstLayerPaint ;
    private Path secondWavePath;
    private Paint secondLayerPaint ;
    /**
     * These are the start colors of the two layers' gradients; because the gradients are rebuilt
     * on every draw, a new color shows on the next frame.
     */
    private int firstColor = 0x9E00FF00;
    private int secondColor = 0x5E00FF00;
    //波形的大小\频率相关变量
    private int width;
    private int height;
    //波长相关变量
    private float omega;
    //振幅相关变量
    private double waveHeight;
    //移动速度
    float moveSpeed;
    //平移的偏移量（单位：弧度）
    float phase = 0.0f;
    //y坐标偏移
    private float heightOffset = 0;
    //波长到边依然有值的部分
    private float overflow = 20;

    boolean running = true;

    /**
     * Built with the no-argument Handler constructor, so the view must be created on a thread with
     * a Looper, normally the UI thread.
     */
    RedrawHandler redrawHandler = new RedrawHandler();
    public WaterWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs on every size change and overwrites values set earlier through the setters.
     * heightOffset = height puts the water line at the bottom. omega = 3.5π/width fits 1.75
     * periods across the width, about 0.0275 rad/px for width 400. The amplitude is 1.5% of
     * height, 6 px for height 400.
     */
    private void initWaveParams(){
        //获取组件的宽度\高度
        width = getWidth();
        height = getHeight();
        //初始化偏移值
        heightOffset = height;

        omega = (float) (Math.PI*3.5/width);
        moveSpeed = 0.024f;
        //水波振幅
        waveHeight = height*3*0.005f;
    }
    private void init(Context context, AttributeSet attrs) {
        redrawHandler.sendEmptyMessage(0);
    }

    //获取第一层的画笔,通过色值的改变获取渐变的画笔颜色
    private Paint getFristLayerPaint(){
        if(firstLayerPaint == null){
            firstLayerPaint = new Paint();
        }
        LinearGradient gradient = new LinearGradient(0,heightOffset,
                0,height,firstColor,0x0DFFFFFF, Shader.TileMode.CLAMP);
        firstLayerPaint.setShader(gradient);
        firstLayerPaint.setStyle(Paint.Style.FILL);
        firstLayerPaint.setAntiAlias(true);
        return firstLayerPaint;
    }
    //获取第一层的波形
    private Path getFristWavePath(){
        if(firstWavePath == null){
            firstWavePath = new Path();
        }
        firstWavePath.reset();
        firstWavePath.moveTo(0,height);
        for(float x = 0;x <= width+overflow;x+=15){
            // y runs from heightOffset at a crest to heightOffset + 2*waveHeight at a trough, so
            // crests just reach the level. Points are sampled every 15 px up to 20 px past the
            // right edge.
            float y = (float)(waveHeight*Math.sin(omega*x + phase) + waveHeight) + heightOffset;
            firstWavePath.lineTo(x,y);
        }
        // The last sampled x is always more than 5 px past width, so these closing points lie
        // outside the bitmap, and the fill covers the area under the curve down to the bottom.
        firstWavePath.lineTo(width+overflow,0);
        firstWavePath.lineTo(width+overflow,height);

        return firstWavePath;
    }
    private Paint getSecondLayerPaint(){
        if(secondLayerPaint == null){
            secondLayerPaint = new Paint();
        }
        LinearGradient gradient = new LinearGradient(0,heightOffset,
                0,height,secondColor,0x0DFFFFFF, Shader.TileMode.CLAMP);
        secondLayerPaint.setShader(gradient);
        secondLayerPaint.setStyle(Paint.Style.FILL);
        secondLayerPaint.setAntiAlias(true);
        return secondLayerPaint;
    }
    private Path getSecondWavePath(){
        if(secondWavePath == null){
            secondWavePath = new Path();
        }
        secondWavePath.reset();
        secondWavePath.moveTo(0,height);
        for(float x = 0;x <= width+overflow;x+=15){
            // Using cosine and a 1.7 phase factor shifts this layer by a quarter period and moves
            // it 1.7 times as fast, so the two layers drift relative to each other.
            float y = (float)(waveHeight * Math.cos(omega*x + phase*1.7f) + waveHeight) + heightOffset;
            secondWavePath.lineTo(x,y);
        }

        int min = Math.min(width,height)/2;
        secondWavePath.lineTo(width+overflow,0);
        secondWavePath.lineTo(width+overflow,height);
        return secondWavePath;
    }

    public Bitmap getBitmap() {
        // Needs width and height above zero, which onSizeChanged provides; Bitmap.createBitmap
        // throws for zero sizes.
        Bitmap frontBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas frontCanvas = new Canvas(frontBitmap);

        frontCanvas.drawARGB(0, 0, 0, 0);
        frontCanvas.drawPath(getSecondWavePath(), getSecondLayerPaint());
        frontCanvas.drawPath(getFristWavePath(), getFristLayerPaint());
        frontCanvas.drawBitmap(frontBitmap, 0, 0, null);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        Rect dstRect = new Rect(0, 0, width, height);
        canvas.drawARGB(0, 0, 0, 0);
        // The radius is half the shorter side. SRC_IN keeps wave pixels only where the circle was
        // drawn, so the corners stay transparent.
        int outerR = Math.min(width, height) / 2;
        canvas.drawCircle(width / 2, height / 2, outerR, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(frontBitmap, dstRect, dstRect, paint);

        return bitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        running = true;
        // restarts the redraw loop that a detach stopped, replacing any message still queued
        redrawHandler.removeMessages(0);
        redrawHandler.sendEmptyMessage(0);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    class RedrawHandler extends Handler{


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After detach the loop stops posting; onAttachedToWindow starts it again.
            if (!running) return;
            // At 0.024 per 16 ms, the phase advances about 1.5 rad per second, ignoring message
            // delays.
            phase += moveSpeed;
            invalidate();
            this.sendEmptyMessageDelayed(0, 16);
        }
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getBitmap();
        canvas.drawBitmap(bitmap, 0, 0, null);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initWaveParams();

    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
    }

    public void setHeightOffsetByProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Values outside 0 to 100 are ignored. Progress 25 with height 400 gives 300, so the water
        // fills the bottom quarter. The current height is used, so the result holds only after
        // layout and until the next size change.
        this.heightOffset = (100 - progress) * height * 0.01f;
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public void setMoveSpeedByProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Progress 8 gives 0.024, the default speed.
        this.moveSpeed = 0.003f * progress;
    }

    public void setOmega(float omega) {
        this.omega = omega;
    }

    public void setOmegaByProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Scales with the width: width 400 and progress 50 give about 0.0393 rad/px.
        this.omega = progress * (float) (0.3141592700403172 / width);
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }

    public void setWaveHeight(double waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setWaveHeightByProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Progress 3 gives the default amplitude of 1.5% of height.
        this.waveHeight = height * progress * 0.005f;
    }
}
