/*
 * Draws a chart frame with y-axis labels on the left, x-axis labels along the bottom, and a grid
 * plus crosshair filling the plot area. onMeasure carves plotRect out of the padded content area,
 * leaving room measured from the label drawables' text sizes, and then hands bounds to all four
 * drawables. onDraw only delegates, drawing labels first and then the grid and crosshair over the
 * plot area. The y labels are fixed, and the x labels can be replaced through setXTextList.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valrevik.uilib.drawable.AxisLabelDrawable;
import com.valrevik.uilib.drawable.CurveDrawable;
import com.valrevik.uilib.drawable.GridDrawable;

import java.util.Arrays;
import java.util.List;

public class Coordinate extends View {

    private int padding = 6;
    private int axisColor = Color.WHITE;
    private int strokeWidth = 2;

    private Rect contentRect = new Rect();
    private Rect plotRect = new Rect();

    private GridDrawable gridLines = new GridDrawable(1, 4);
    private AxisLabelDrawable yLabels;
    private AxisLabelDrawable xLabels;
    private CurveDrawable crosshair = new CurveDrawable();
    private Paint axisPaint = new Paint();

    public Coordinate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public Coordinate(Context context) {
        this(context, null);
    }

    public Coordinate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Label text sizes come from 12sp converted through spToPx.
        yLabels = new AxisLabelDrawable(Arrays.asList("100%", "75%", "50%", "25%"),
                spToPx(context, 12));
        xLabels = new AxisLabelDrawable(Arrays.asList("00:00", "12:00", "23:59"),
                spToPx(context, 12));

        // init paint
        axisPaint.setColor(axisColor);
        // axisPaint is configured here, but onDraw does not use it.
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredW = MeasureSpec.getSize(widthMeasureSpec);
        int measuredH = MeasureSpec.getSize(heightMeasureSpec);
        contentRect.set(getPaddingLeft(), getPaddingTop(), measuredW - getPaddingRight(),
                measuredH - getPaddingBottom());

        // init plot rect
        plotRect.set(contentRect.left + yLabels.textWidth("100%") + padding,
                contentRect.top + yLabels.textHeight() / 2,
                contentRect.right - xLabels.textWidth("00:00") / 2,
                contentRect.bottom - xLabels.textHeight() - padding);

        gridLines.setBounds(plotRect);
        crosshair.setBounds(plotRect);

        // init label rect
        yLabels.setBounds(contentRect.left, contentRect.top,
                plotRect.left - padding,
                plotRect.bottom - (plotRect.bottom - plotRect.top) / 4 + yLabels.textHeight() / 2);
        // The x labels start half a label width, plus padding, left of the plot so the first label
        // can center on the left edge.
        xLabels.setBounds(plotRect.left - xLabels.textWidth("00:00") / 2 - padding,
                contentRect.bottom - xLabels.textHeight(),
                contentRect.right, contentRect.bottom);

        setMeasuredDimension(measuredW, measuredH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        yLabels.draw(canvas);
        xLabels.draw(canvas);
        gridLines.draw(canvas);
        crosshair.draw(canvas);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 12sp at scaledDensity 3 gives
     * 36.5, stored as 36.
     */
    private int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Only redraws with the new labels; the label bounds stay as computed for the old "00:00"
     * width until the next measure.
     */
    public void setXTextList(List<String> xList) {
        xLabels.setLabels(xList);
        invalidate();
    }
}
