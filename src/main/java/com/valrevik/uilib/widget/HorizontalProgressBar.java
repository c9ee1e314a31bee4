/*
 * Draws a flat bar whose left part up to the progress percent uses the accent paint and whose
 * remainder uses a fixed track color. onDraw sets both stroke widths to the view height and draws
 * two horizontal lines through the vertical middle, so each segment fills the full height.
 * Progress and accent color can be changed at runtime, and each setter triggers a redraw.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valrevik.uilib.R;

public class HorizontalProgressBar extends View {

    private Paint accentPaint;
    /**
     * Fully transparent by default, so the filled part is invisible unless the attribute or
     * setAccentColor supplies a color.
     */
    private int accentColor = 0x00FFFFFF;

    private Paint trackPaint;
    /**
     * A mostly transparent black, not changeable through the shown methods.
     */
    private int trackColor = 0x22000000;

    private int progress = 0;

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        accentPaint = new Paint();
        trackPaint = new Paint();

        loadAttributes(context, attrs);
    }

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        accentPaint.setColor(accentColor);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.zbHorizontalProgressBar);
            accentPaint.setColor(array.getColor(R.styleable.zbHorizontalProgressBar_accentColor, accentColor));
            array.recycle();
        }
        trackPaint.setColor(trackColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        accentPaint.setStrokeWidth(h);
        trackPaint.setStrokeWidth(h);

        // The split point uses integer math: width 300 at progress 40 gives 12000 / 100 = 120 px.
        // With the default butt cap the two lines meet at that point without overlap.
        canvas.drawLine(0, h / 2, progress * w / 100, h / 2, accentPaint);
        canvas.drawLine(progress * w / 100, h / 2, w, h / 2, trackPaint);
    }

    /**
     * The percent is stored as given and used directly in the split-point formula.
     */
    public void setProgress(int percent) {
        this.progress = percent;
        invalidate();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        accentPaint.setColor(accentColor);
        invalidate();
    }
}
