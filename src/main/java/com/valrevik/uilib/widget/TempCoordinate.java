/*
 * Draws a chart made of y-axis labels in a column at the right, x-axis labels along the bottom, a
 * grid and a curve of points, each a drawable that gets its bounds in onMeasure and is drawn in
 * onDraw in that order. Label text heights and widths decide how much room grid and curve receive,
 * so the label drawables must exist before the first measure. startAnimation makes the curve's x
 * scale run from 0 to 1 over successive frames. The setters replace labels or pass curve points
 * on, then redraw.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import com.valrevik.uilib.R;
import com.valrevik.uilib.animation.AnimatedFloat;
import com.valrevik.uilib.drawable.AxisLabelDrawable;
import com.valrevik.uilib.drawable.CurveDrawable;
import com.valrevik.uilib.drawable.GridDrawable;

import java.util.Arrays;
import java.util.List;

public class TempCoordinate extends View {
    /**
     * Pixel gap between labels and chart; half of it, 3 px, goes above and below chartRect.
     */
    private int padding = 6;
    private Rect contentRect = new Rect(); // area inside the padding
    private Rect chartRect = new Rect();   // area of the grid and curve

    private GridDrawable gridDrawer = new GridDrawable(1, 4).setStrokeWidth(1).setColor(0x55FFFFFF);
    private CurveDrawable curveDrawer = new CurveDrawable();
    private AxisLabelDrawable xLabels;
    private AxisLabelDrawable yLabels;

    private AnimatedFloat animator = null;

    public TempCoordinate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public TempCoordinate(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public TempCoordinate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        curveDrawer.setStrokeWidth(dpToPx(1.5f));
        curveDrawer.setDotRadius(dpToPx(4));
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TempCoordinate);
            curveDrawer.setCurveColor(ta.getColor(R.styleable.TempCoordinate_zbtc_curveColor, Color.WHITE));
            curveDrawer.setShadowColor(ta.getColor(R.styleable.TempCoordinate_zbtc_curveShadowColor, Color.WHITE));
            ta.recycle();
        }
        // placeholder labels until real ones are set
        yLabels = new AxisLabelDrawable(Arrays.asList("32.5", "30.1"), spToPx(context, 12));
        xLabels = new AxisLabelDrawable(Arrays.asList("00:00", "12:00", "23:59"), spToPx(context, 12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure modes are ignored; the view always takes the full size it is offered.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        contentRect.set(getPaddingLeft(), getPaddingTop(), widthSize - getPaddingRight(), heightSize - getPaddingBottom());
        // chartRect leaves a label height plus 3 px at the top and the x-label height plus 3 px at
        // the bottom; e.g. 300 px of content with 24 px labels gives a chart from 27 to 273.
        chartRect.set(contentRect.left, contentRect.top + yLabels.textHeight() + padding/2, contentRect.right, contentRect.bottom - xLabels.textHeight() - padding/2);
        gridDrawer.setBounds(chartRect);
        // The curve stops one "00:00" text width short of the right edge, leaving room for the y
        // label column over the grid.
        curveDrawer.setBounds(chartRect.left, chartRect.top, chartRect.right - xLabels.textWidth("00:00"), chartRect.bottom);
        // y labels on the right, x labels along the bottom
        yLabels.setBounds(contentRect.right - yLabels.textWidth("00.0"), contentRect.top, chartRect.right, contentRect.bottom - xLabels.textHeight() - padding);
        // x labels end half a "00:00" width before the right edge of the content.
        xLabels.setBounds(contentRect.left, contentRect.bottom - xLabels.textHeight(), contentRect.right - xLabels.textWidth("00:00") / 2, contentRect.bottom);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        yLabels.draw(canvas);
        xLabels.draw(canvas);
        gridDrawer.draw(canvas);
        // With no animator the curve is always drawn at full x scale.
        if (animator == null) {
            curveDrawer.setXScale(1.0f);
            curveDrawer.draw(canvas);
        } else {
            curveDrawer.setXScale(animator.getValue());
            curveDrawer.draw(canvas);
            if (animator.isFinished()) {
                animator = null;
            }
            // Also runs on the finishing frame, giving one more draw at full scale after animator
            // is null.
            invalidate();
        }
    }

    private int spToPx(Context context, float spVal)
    {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 12sp at scaledDensity 2.625 gives 31.5 + 0.5 = 32.
        return (int) (spVal * scale + 0.5f);
    }

    public void setXTextList(List<String> list) {
        xLabels.setLabels(list);
        invalidate();
    }

    public void setYTextList(List<String> list) {
        yLabels.setLabels(list);
        invalidate();
    }

    /**
     * Hands the points and the flag to the curve drawable unchanged, then redraws.
     */
    public void setCurveData(List<Pair<Float, Float>> list, boolean isA) {
        curveDrawer.addPoints(list, isA);
        invalidate();
    }

    /**
     * Nothing here requests a redraw, so the animation shows from the next draw onward.
     */
    public void startAnimation(int interval, int duration) {
        animator = new AnimatedFloat(0, 1, interval, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The curve drawable's cache is cleared whenever the view leaves its window.
        curveDrawer.clearCache();
    }

    private float dpToPx(float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpVal, getResources().getDisplayMetrics());
    }
}
