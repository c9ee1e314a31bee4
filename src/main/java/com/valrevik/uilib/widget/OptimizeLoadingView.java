/*
 * Loading spinner made of a gradient track arc drawn twice half a turn apart, a glow and ring
 * around an inner circle, and a circle of dots that turns the other way. onMeasure builds nested
 * rects: arcRect is inset by the stroke width, dotRect by a further 5% of the view width, and
 * innerRect by another 3.5%. The sweep gradients are created only on the first measure, so their
 * centers stay where that measure put them. onDraw increments rotation by one degree per frame and
 * always calls invalidate.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class  OptimizeLoadingView extends View {

    /**
     * Converted through the view's resources while the field is initialized, which runs after the
     * superclass constructor.
     */
    private int strokeWidth = dpToPx(2);
    private RectF viewRect = new RectF();
    private RectF arcRect = new RectF();
    private Paint arcPaint = new Paint();
    private RectF dotRect = new RectF();
    private SweepGradient trackGradient;
    private float outerInset = 0.05f;
    private Paint dotPaint = new Paint();

    private float innerInset = 0.035f;
    private RectF innerRect = new RectF();
    private Paint ringPaint = new Paint();

    private int rotation = 0;

    private Paint glowPaint = new Paint();

    private SweepGradient glowGradient;
    private SweepGradient ringGradient;

    public OptimizeLoadingView(Context context) {
        super(context);
        init();
    }

    public OptimizeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptimizeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // arc
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // dot
        dotPaint.setColor(0xffffffff);
        dotPaint.setAntiAlias(true);
        Path path = new Path();
        // Stamps a 4 px radius circle every 16 px along the path; TRANSLATE moves each stamp
        // without turning it to the path direction.
        path.addCircle(0,0,4, Path.Direction.CCW);
        PathDashPathEffect effect = new PathDashPathEffect(path, 4 * 4, 0, PathDashPathEffect.Style.TRANSLATE);
        dotPaint.setPathEffect(effect);

        // ring
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(4));

        // glow
        glowPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredW = MeasureSpec.getSize(widthMeasureSpec);
        int measuredH = MeasureSpec.getSize(heightMeasureSpec);

        viewRect.set(getPaddingLeft(), getPaddingTop(),
                measuredW - getPaddingRight(),
                measuredH - getPaddingBottom());

        arcRect.set(viewRect.left + strokeWidth, viewRect.top + strokeWidth,
                viewRect.right - strokeWidth, viewRect.bottom - strokeWidth);

        float inset = viewRect.width() * outerInset;
        dotRect.set(arcRect.left + inset, arcRect.top + inset,
                arcRect.right - inset, arcRect.bottom - inset);

        inset = viewRect.width() * innerInset;
        innerRect.set(dotRect.left + inset, dotRect.top + inset,
                dotRect.right - inset, dotRect.bottom - inset);

        // track
        if (trackGradient == null) {
            float colors [] = new float[]{0.0f, 0.5f, 1.0f};
            trackGradient = new SweepGradient(arcRect.centerX(),
                    arcRect.centerY(),
                    new int[] {0xffffff, 0xffffff, 0xffffffff}, colors);
            arcPaint.setShader(trackGradient);
        }

        // glow
        if (glowGradient == null) {
            float colors [] = new float[]{ 0.f, 0.75f, 1.0f };
            // The glow stays transparent until three quarters of the sweep and then rises to a
            // partly opaque white.
            glowGradient = new SweepGradient(viewRect.centerX(),
                    viewRect.centerY(),
                    new int[]{0x00ffffff, 0x00ffffff, 0x99ffffff}, colors);
            glowPaint.setShader(glowGradient);
        }

        // ring
        if (ringGradient == null) {
            // The ring fades from transparent to opaque white once around.
            ringGradient = new SweepGradient(viewRect.centerX(),
                    viewRect.centerY(), 0x00ffffff, 0xffffffff);
            ringPaint.setShader(ringGradient);
        }

        setMeasuredDimension(measuredW, measuredH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // track and dot
        canvas.save();
        // Shaders follow the canvas transform, so rotating the canvas turns the gradient tail. The
        // post-increment rotates by the old value while the arc start uses the new one.
        canvas.rotate(rotation++, viewRect.centerX(), viewRect.centerY());
        canvas.drawArc(arcRect, rotation, 360, false, arcPaint);
        canvas.drawArc(innerRect, 0, 360, false, glowPaint);
        canvas.drawArc(innerRect, 0, 360, false, ringPaint);
        canvas.restore();

        canvas.save();
        // A second copy of the track half a turn ahead gives two bright heads on opposite sides.
        canvas.rotate(rotation + 180, viewRect.centerX(), viewRect.centerY());
        canvas.drawArc(arcRect, rotation, 360, false, arcPaint);
        canvas.restore();

        canvas.save();
        // The dotted circle rotates by the negated angle, so it turns against the track.
        canvas.rotate(-rotation, viewRect.centerX(), viewRect.centerY());
        canvas.drawArc(dotRect, 0, 360, false, dotPaint);
        canvas.restore();

        // Unconditional, so the spinner keeps animating for as long as it is drawn.
        invalidate();
    }

    private int dpToPx(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }
}
