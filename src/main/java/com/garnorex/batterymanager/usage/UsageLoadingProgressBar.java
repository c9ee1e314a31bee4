/*
 * Draws a spinning loading indicator from the usage_loading drawable. Each draw turns it 4 degrees
 * further and calls invalidate, so it keeps redrawing. Without an exact size it takes 40 dp plus
 * padding, and the drawable fills the area inside the padding.
 */
package com.garnorex.batterymanager.usage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garnorex.batterymanager.R;

public class UsageLoadingProgressBar extends View {

    private Drawable icon;
    private Rect bounds = new Rect();

    /**
     * Decremented on every draw and never reset.
     */
    private int rotation = 0;

    public UsageLoadingProgressBar(Context context) {
        super(context);
        loadDrawable(context);
    }

    public UsageLoadingProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadDrawable(context);
    }

    public UsageLoadingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawable(context);
    }

    private void loadDrawable(Context context) {
        icon = context.getResources().getDrawable(R.drawable.usage_loading);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        // AT_MOST and UNSPECIFIED both take the 40 dp default. Example: at density 2 with 8 px
        // padding on each side, the width is 96 px.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = dpToPx(40) + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = dpToPx(40) + getPaddingTop() + getPaddingBottom();
        }
        // The bounds are fixed at measure time, so the drawable scales to the padded box and
        // rotates around its center.
        bounds.set(getPaddingLeft(),
                getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom());
        icon.setBounds(bounds);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore confine the rotation to this icon.
        canvas.save();
        //每帧绕中心逆时针旋转 4 度
        canvas.rotate(rotation -= 4,
                bounds.centerX(),
                bounds.centerY());

        icon.draw(canvas);
        canvas.restore();
        // Requesting the next frame from inside onDraw ties the speed to the frame rate: at 60
        // frames per second that is 240 degrees per second.
        invalidate();
    }

    private int dpToPx(int dp) {
        // The pixel value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
