/*
 * Draws a horizontal slider for an integer progress from 0 to max: a colored line up to the thumb,
 * a faint track after it, and a filled circular thumb. onMeasure stores the spec sizes and derives
 * the thumb radius from the content height. onDraw and onTouchEvent both use that radius and the
 * stored width to map between progress and x positions. Touch and setProgress both clamp the
 * value, store it, call the listener only on a real change, and redraw.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekBar extends View {

    private OnProgressChangedListener listener;

    private RectF bounds = new RectF(0, 0, 0, 0);

    private int viewWidth;
    private int viewHeight;

    /**
     * onMeasure overwrites this with half the content height, so drawing relies on a layout pass
     * having happened first.
     */
    private int thumbRadius = 14;
    private int progress = 50;
    private int max = 100;

    private int progressColor = Color.parseColor("#ff2196F3");
    private int trackColor = Color.parseColor("#22000000");
    private int strokeWidth = 8;


    private Paint thumbPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint trackPaint = new Paint();

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        thumbPaint.setColor(progressColor);
        thumbPaint.setAntiAlias(true);

        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are used as given whatever the mode, so the bar fills whatever space the
        // parent offers.
        MeasureSpec.getMode(widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        bounds.set(getPaddingLeft(), getPaddingTop(), viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());
        thumbRadius = (int) bounds.height() / 2;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumb centers run from thumbRadius to viewWidth - thumbRadius, so the circle never
        // leaves the view. Multiplying before dividing keeps integer precision; for example, with
        // width 200, height 20 and progress 50, the radius is 10, the length is 180, and x = 10 +
        // 9000 / 100 = 100.
        int progressBarLength = viewWidth - thumbRadius * 2;
        canvas.drawLine(thumbRadius, viewHeight / 2, thumbRadius + progress * progressBarLength / max, viewHeight / 2, progressPaint);
        canvas.drawLine(thumbRadius + progress * progressBarLength / max, viewHeight / 2, viewWidth - thumbRadius, viewHeight / 2, trackPaint);
        canvas.drawCircle(thumbRadius + progress * progressBarLength / max, viewHeight / 2, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Reverses the drawing map in float arithmetic and truncates to int; with the numbers
            // above and no padding, x = 100 gives (100 - 10) / 180 * 100 = 50. Touches before or
            // past the ends of the track clamp to 0 or max.
            int pro = (int) ((event.getX() - thumbRadius - getPaddingLeft()) / (viewWidth - thumbRadius * 2) * max);
            if (pro > max) pro = max;
            if (pro < 0) pro = 0;
            // Moves that stay within the same progress step skip the listener and the redraw.
            if (pro != progress) {
                progress = pro;
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                invalidate();
            }
        }
        // Returning true for every action keeps MOVE events arriving after DOWN.
        return true;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // The new value is clamped to [0, max] before it is compared, stored and reported to the
        // listener.
        if (progress < 0) progress = 0;
        if (progress > max) progress = max;
        if (progress != this.progress) {
            this.progress = progress;
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        listener = onProgressChangedListener;
    }

    /**
     * Called from both touch handling and setProgress, and only with a clamped value that differs
     * from the previous one.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
