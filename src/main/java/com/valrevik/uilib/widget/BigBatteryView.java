/*
 * A battery graphic made of an ArrowBubbleDrawable body kept at a 1.6 height-to-width ratio, an
 * inner rounded fill whose height follows level, a percentage label and, while charging, a moving
 * shimmer over the fill. Level changes and switches between the high and low gradient pairs are
 * animated with AnimatedFloat instances polled in onDraw. onDraw invalidates itself while any
 * animation or the shimmer is active and otherwise stops. setLevel ignores targets that truncate
 * to the same whole percent.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.valrevik.uilib.animation.AnimatedFloat;
import com.valrevik.uilib.drawable.ArrowBubbleDrawable;

public class BigBatteryView extends View {

    private static float aspectRatio = 1.6f;
    private int borderWidth = 2;
    private int highColorStart = 0xFF5DBBFF;
    private int highColorEnd = 0xFF8AE6FF;
    private int lowColorStart = 0xFFFD8480;
    private int lowColorEnd = 0xFFFFB282;
    private int textColor = 0xFFFFFFFF;
    private int textSize = 12;
    private boolean charging = false;
    private float shimmerScale = 3f;
    private int shimmerSpeed = 5;
    private int cornerRadius = 10;
    private boolean isHighLevel = true;

    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect bodyBounds = new Rect();
    private RectF fillRect = new RectF();

    private ArrowBubbleDrawable body = new ArrowBubbleDrawable(2);

    private float level = 0f;
    private int currentPercent = 0;
    private AnimatedFloat levelAnimation = null;
    private AnimatedFloat colorAnimation = null;
    private int shimmerOffset = 0;

    public BigBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BigBatteryView(Context context) {
        this(context, null);
    }

    public BigBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs){
        textPaint.setColor(textColor);
        textSize = spToPx(14);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        bodyBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // Shrinks the longer side to fit the ratio and centres the body: 200 by 400 gives 400 >
        // 320, so 40 px come off the top and bottom; 300 by 320 gives a 200 px wide body with 50
        // px off each side.
        if(bodyBounds.height() > bodyBounds.width() * aspectRatio){
            int verticalDelta = (int)(bodyBounds.height() - bodyBounds.width() * aspectRatio)/2;
            bodyBounds.set(bodyBounds.left, bodyBounds.top + verticalDelta, bodyBounds.right, bodyBounds.bottom - verticalDelta);
        }else {
            int horizontalDelta = (int)(bodyBounds.width() - bodyBounds.height() / aspectRatio)/2;
            bodyBounds.set(bodyBounds.left + horizontalDelta, bodyBounds.top, bodyBounds.right - horizontalDelta, bodyBounds.bottom);
        }
        body.setBounds(bodyBounds);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean needInvalidate = false;
        body.draw(canvas);
        //draw inner fill
        body.insetRect(fillRect, borderWidth);
        int c0, c1;

        if(colorAnimation == null){
            c0 = isHighLevel ? highColorStart : lowColorStart;
            c1 = isHighLevel ? highColorEnd : lowColorEnd;
        }else{
            float fraction = colorAnimation.getValue();
            c0 = blendColor(lowColorStart, highColorStart, fraction);
            c1 = blendColor(lowColorEnd, highColorEnd, fraction);
            if(colorAnimation.isFinished()){
                colorAnimation = null;
            }
            needInvalidate = true;
        }

        // The gradient is built over the full inner rect before that rect is cut to the level, so
        // the colours stay tied to the full height instead of stretching with the fill.
        fillPaint.setShader(new LinearGradient(fillRect.centerX(), fillRect.bottom, fillRect.centerX(), fillRect.top, c0, c1, Shader.TileMode.MIRROR));
        // Keeps only the bottom fraction: an inner height of 300 at level 0.4 leaves a fill 120 px
        // tall.
        fillRect.set(fillRect.left, fillRect.bottom - fillRect.height() * level, fillRect.right, fillRect.bottom);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);

        if(charging){
            // A repeating gradient three body heights long, offset by shimmerOffset; lowering the
            // offset by shimmerSpeed each frame moves the band upward.
            LinearGradient lg = new LinearGradient(bodyBounds.centerX(), shimmerOffset, bodyBounds.centerX(),
                    shimmerOffset + bodyBounds.height() * shimmerScale, new int[]{0x22ffffff, 0x00ffffff, 0x00ffffff},
                    new float[]{0f,0.2f,1f}, Shader.TileMode.REPEAT);
            shimmerOffset -= shimmerSpeed;
            fillPaint.setShader(lg);
            canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
            needInvalidate = true;
        }
        // Truncates, so a level of 0.999 shows 99%.
        String level = ((int)(this.level * 100)) + "%";
        // Subtracting the average of ascent and descent centres the glyphs vertically on the body.
        canvas.drawText(level, bodyBounds.centerX(), bodyBounds.centerY() - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2, textPaint);
        // The level moves after drawing, so a change shows on the following frame; when the
        // animation finishes, the level snaps to the exact target.
        if(levelAnimation != null){
            if(levelAnimation.isFinished()){
                this.level = levelAnimation.to;
                levelAnimation = null;
            }else{
                this.level = levelAnimation.getValue();
            }
        }else{
            // With nothing animating and no charging shimmer, no next frame is requested.
            if(!needInvalidate)
                return;
        }
        invalidate();
    }

    public void setLevel(float l, long delay){
        // Uses a default duration of 1200 ms.
        setLevel(l, 1200, delay);
    }

    /**
     * duration <= 0 sets the level at once and drops a running animation. Otherwise it animates
     * from the current level after delay ms.
     */
    public void setLevel(float l, long duration, long delay){
        // Compares whole percents: with 50 current, 0.505 gives 50 and is ignored. currentPercent
        // starts at 0, matching the initial level.
        if((int)(l*100) == currentPercent)
            return;
        currentPercent = (int)(l*100);
        // A positive duration animates from the level currently shown, so a new target set
        // mid-animation continues from where the fill is.
        if(duration <= 0) {
            this.level = l;
            levelAnimation = null;
        } else
            levelAnimation = new AnimatedFloat(this.level, l, duration, delay);
        invalidate();
    }

    private int spToPx(float sp){
        return (int)(getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }

    public void setCharging(boolean charging){
        this.charging = charging;
        invalidate();
    }

    private int blendColor(int c0, int c1, float factor){
        // Linear per channel: factor 0 gives c0, factor 1 gives c1, and 0.5 gives the midpoint
        // with fractions truncated.
        return Color.argb(Color.alpha(c0) + (int)((float)(Color.alpha(c1) - Color.alpha(c0)) * factor),
                Color.red(c0) + (int)((Color.red(c1) - Color.red(c0)) * factor),
                Color.green(c0) + (int)((Color.green(c1) - Color.green(c0)) * factor),
                Color.blue(c0) + (int)((Color.blue(c1) - Color.blue(c0)) * factor));
    }

    //animates the fill gradient between the low and the high color pair
    public void setHighLevel(boolean highLevel, int duration){
        // Only a real change starts an animation. The fraction runs 0 to 1 when switching to high
        // and 1 to 0 otherwise, matching onDraw's blend from the low pair to the high pair.
        if(isHighLevel != highLevel){
            isHighLevel = highLevel;
            if(highLevel)
                colorAnimation = new AnimatedFloat(0, 1, duration);
            else
                colorAnimation = new AnimatedFloat(1, 0, duration);
            invalidate();
        }
    }
}
