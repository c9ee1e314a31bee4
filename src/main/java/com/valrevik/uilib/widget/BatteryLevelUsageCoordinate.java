/*
 * A chart view that lays out a curve plot with percentage labels on the left, time labels along
 * the bottom and a four-row grid behind them. onMeasure derives every drawable's bounds from the
 * padding and the label text sizes. onDraw paints the labels, grid and curve in that order, while
 * an optional AnimatedFloat running from 0 to 1 feeds the curve's x scale frame by frame. Curve
 * data and styling go straight to the CurveDrawable, and curve.clearCache is called on detach.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

public class BatteryLevelUsageCoordinate extends View {

    private AxisLabelDrawable yLabels;
    private AxisLabelDrawable xLabels;
    private int horizontalGap = 6;
    private int verticalGap = 10;
    private Rect viewBounds = new Rect();
    private Rect plotBounds = new Rect();
    private GridDrawable grid = new GridDrawable(1, 4);
    private CurveDrawable curve = new CurveDrawable();

    private AnimatedFloat animation = null;

    public BatteryLevelUsageCoordinate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BatteryLevelUsageCoordinate(Context context) {
        this(context, null);
        init(context, null);
    }

    public BatteryLevelUsageCoordinate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        curve.setStrokeWidth(dpToPx(1.5f));
        curve.setDotRadius(dpToPx(4));
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BatteryLevelUsageCoordinate);
            curve.setCurveColor(ta.getColor(R.styleable.BatteryLevelUsageCoordinate_zbbluc_curveColor, 0xFFFFFFFF));
            curve.setShadowColor(ta.getColor(R.styleable.BatteryLevelUsageCoordinate_zbbluc_curveShadowColor, 0xFFFFFFFF));
            ta.recycle();
        }
        grid.setColor(0x55FFFFFF);
        yLabels = new AxisLabelDrawable(Arrays.asList("100%","75%","50%","25%"), spToPx(context, 10));
        xLabels = new AxisLabelDrawable(Arrays.asList("00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00"), spToPx(context, 10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // The plot leaves room on the left for a y label plus a full x label and the gap, on top
        // for one text line, on the right for one x label width, and at the bottom for the x
        // labels.
        plotBounds.set(viewBounds.left + yLabels.textWidth("100%") + xLabels.textWidth("00:00") + horizontalGap, viewBounds.top + yLabels.textHeight() + verticalGap, viewBounds.right - xLabels.textWidth("00:00"), viewBounds.bottom - xLabels.textHeight() - horizontalGap);
        grid.setBounds(viewBounds.left, plotBounds.top, viewBounds.right, plotBounds.bottom);
        curve.setBounds(plotBounds);
        // With this bottom edge the label step equals a quarter of the plot height, so each y
        // label baseline sits verticalGap above one of the top four grid lines and the bottom line
        // gets no label.
        yLabels.setBounds(viewBounds.left, viewBounds.top, viewBounds.left + yLabels.textWidth("100%"), plotBounds.bottom - (plotBounds.bottom - plotBounds.top)/4 - verticalGap);
        // This offset puts the first time label's centre horizontalGap left of the plot edge and
        // the last label's centre on the plot's right edge.
        xLabels.setBounds(plotBounds.left - xLabels.textWidth("00:00")/2 - horizontalGap ,viewBounds.bottom - xLabels.textHeight(), viewBounds.right - xLabels.textWidth("00:00")/2, viewBounds.bottom);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        yLabels.draw(canvas);
        xLabels.draw(canvas);
        grid.draw(canvas);
        // Without an animation the curve is drawn at full x scale and no further frame is
        // requested.
        if(animation == null) {
            curve.setXScale(1.0f);
            curve.draw(canvas);
            return;
        }
        curve.setXScale(animation.getValue());
        curve.draw(canvas);
        if(animation.isFinished()){
            animation = null;
        }
        // Redraws continue until the animation reports finished, after which the next frame is
        // drawn at scale 1.
        invalidate();
    }

    private int spToPx(Context c, float sp){
        // Rounds to the nearest pixel: 10 sp at scaled density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int)(c.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }

    public void setCurveData(List<Pair<Float, Float>> data, boolean isCumulative){
        curve.addPoints(data, isCumulative);
    }

    public void startCurveAnimation(int duration, int delay){
        // Nothing is invalidated here, so the clock and the delay start at the next onDraw.
        animation = new AnimatedFloat(0, 1, duration, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        curve.clearCache();
    }

    private int dpToPx(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
