/*
 * Animated panel that paints the top part of the view blue, spins rotating arc segments inside it
 * and prints the remaining time as hours and minutes. onDraw calls start on the first frame to
 * capture the size and pick random arc angles and speeds, then advances each arc's angle by its
 * speed every frame and always calls invalidate. When progressTweens is set, each frame also reads
 * the remaining time and speeds from the tweens and grows the blue area through sweepTween. The
 * arc arrays are sized for one arc, and every loop runs to 1 to match.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valrevik.uilib.animation.AnimatedFloat;

import java.util.Random;

public class OptimizeAnimView extends View {
    private int viewWidth;
    private int halfHeight;

    private Random random = new Random();
    private boolean started = false;
    private RectF[] arcRects;
    /**
     * Start angle per arc in degrees, advanced by the matching speeds entry after each draw.
     */
    private float[] startAngles;
    private float[] sweeps;
    private AnimatedFloat[] progressTweens = null;
    private AnimatedFloat timeTween = null;
    private float[] speeds;
    private AnimatedFloat sweepTween = null;
    private RectF arcBounds;
    private AnimatedFloat alphaTween = null;
    private long startTime;
    private long remainingTime = 0;

    private Paint arcPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint timePaint = new Paint();

    public OptimizeAnimView(Context context) {
        super(context);

        arcRects = new RectF[1];
        startAngles = new float[1];
        speeds = new float[1];
        sweeps = new float[1];
    }

    public OptimizeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        arcRects = new RectF[1];
        startAngles = new float[1];
        speeds = new float[1];
        sweeps = new float[1];
    }

    /**
     * Called from the first onDraw rather than a constructor so getWidth and getHeight already
     * hold the laid-out size.
     */
    public void start() {
        started = true;
        viewWidth = getWidth();
        halfHeight = (int) (getHeight() * 0.5f);

        arcBounds = new RectF(0, 0, 0, 0);

        for(int i = 0; i < 1; ++i) {
            arcRects[i] = new RectF(0, 0, 0, 0);
            startAngles[i] = random.nextFloat() * 360;
            if(i % 2 == 0) {
                // Even-indexed arcs turn clockwise at 3 to 5 degrees per frame, and odd-indexed
                // ones turn the other way at the same rate.
                speeds[i] = random.nextFloat() * 2 + 3;
            } else {
                speeds[i] = 0 - random.nextFloat() * 2 - 3 ;
            }
            // Each arc segment sweeps between 45 and 70 degrees.
            sweeps[i] = 45 + 25 * random.nextFloat();
        }

        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(20);
        arcPaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(50);
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setAntiAlias(true);

        bgPaint.setColor(Color.parseColor("#2196F3"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!started) {
            start();
        }

        canvas.drawRect(0, 0, viewWidth, halfHeight, bgPaint);

        // The arcs sit in a centered square whose side is the smaller of the width and halfHeight,
        // inset 100 px; width 1080 and halfHeight 800 give left 240, right 840, top 100, bottom
        // 700.
        if (viewWidth >= halfHeight) {
            arcBounds.left = (viewWidth - halfHeight) / 2 + 100;
            arcBounds.top = 100;
            arcBounds.right = (viewWidth) - (viewWidth - halfHeight) / 2 - 100;
            arcBounds.bottom = halfHeight - 100;
        } else {
            arcBounds.left = 100;
            arcBounds.top = (halfHeight - viewWidth) / 2 + 100;
            arcBounds.right = viewWidth - 100;
            arcBounds.bottom = halfHeight - (halfHeight - viewWidth) / 2 - 100;
        }

        if (alphaTween != null) {
            arcPaint.setAlpha((int)(alphaTween.getValue()));
        }

        for(int i = 0; i < 1; ++i) {
            // Each further arc would be 30 px further inside the previous one.
            arcRects[i].left = arcBounds.left + 10 + i * 30;
            arcRects[i].top = arcBounds.top + 10 + i * 30;
            arcRects[i].right = arcBounds.right - 10 - i * 30;
            arcRects[i].bottom = arcBounds.bottom - 10 - i * 30;
            // Four segments 90 degrees apart turn together as one spinning pattern.
            canvas.drawArc(arcRects[i], startAngles[i], sweeps[i], false, arcPaint);
            canvas.drawArc(arcRects[i], 90 + startAngles[i], sweeps[i], false, arcPaint);
            canvas.drawArc(arcRects[i], 180 + startAngles[i], sweeps[i], false, arcPaint);
            canvas.drawArc(arcRects[i], 270 + startAngles[i], sweeps[i], false, arcPaint);

            startAngles[i] = startAngles[i] + speeds[i];
        }

        // The time text scales with the innermost arc; a 580 px wide arc rect gives a 104.4 px
        // font.
        textPaint.setTextSize((arcRects[arcRects.length - 1].right
                - arcRects[arcRects.length - 1].left) * 0.18f);

        // The baseline sits half a text size below the vertical center of the blue area, so the
        // text straddles that center.
        canvas.drawText(getRemainingText(), viewWidth / 2,
                (halfHeight / 2 + textPaint.getTextSize() / 2), textPaint);
        canvas.drawText("Time left:", viewWidth / 2, halfHeight / 2 - 100, timePaint);

        invalidate();

        // need update
        if (progressTweens != null) {
            // timeTween is read without a null check, so it must be set whenever progressTweens
            // is.
            remainingTime = (int) timeTween.getValue();

            for (int i = 0; i < 1; ++i) {
                speeds[i] = progressTweens[i].getValue();
            }

            if (sweepTween == null) {
                // Created once, then halfHeight follows it from its current value to double that
                // value, enlarging the blue area.
                sweepTween = new AnimatedFloat(halfHeight, halfHeight * 2, 500, startTime);
            }

            halfHeight = (int) sweepTween.getValue();
        }
    }

    private String getRemainingText() {
        // remaining time is in minutes
        long hour = remainingTime / 60;
        long minu = remainingTime % 60;

        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append(0);
        }
        sb.append(hour).append("h ");
        if (minu < 10) {
            sb.append(0);
        }
        sb.append(minu).append("m");

        return sb.toString();
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public long getRemainingMinute() {
        return remainingTime;
    }
}
