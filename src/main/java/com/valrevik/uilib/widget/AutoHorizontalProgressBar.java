/*
 * A thin horizontal bar whose filled length follows an integer progress on a 0–100 scale, driven
 * by AnimatedFloat. Each onDraw paints the current progress, then reads the next value from the
 * running animation and invalidates. Frames therefore continue until the animation finishes, and
 * progress then stays at its final value.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valrevik.uilib.animation.AnimatedFloat;

public class AutoHorizontalProgressBar extends View {

    //进度在 0-100 之间
    private int progress = 0;
    private AnimatedFloat animation = null;
    private int max = 100;
    private Paint paint = new Paint();

    public AutoHorizontalProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public AutoHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint(){
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStrokeWidth(height);
        // The stroke is as thick as the view and centred vertically; with width 400 and progress
        // 80 the line ends at x 320.
        canvas.drawLine(0,height/2,(width*progress/100),height/2,paint);
        if(animation != null){
            // Progress is read after drawing, so each frame shows the value read on the frame
            // before; the cast drops fractions.
            progress = (int)animation.getValue();
            if(animation.isFinished())
                animation = null;
            invalidate();
        }

    }


    // restarts from 0 and moves linearly to 80 over 5 seconds
    public void startProgressAnimation(){
        progress = 0;
        animation = new AnimatedFloat(0, 80, 5000);
        animation.setInterpolator(new LinearInterpolator());
        invalidate();
    }

    // accelerates from the current progress to max over 1 second
    public void animateToMax(){
        animation = new AnimatedFloat(progress, max, 1000);
        animation.setInterpolator(new AccelerateInterpolator(2f));
        invalidate();
    }



}
