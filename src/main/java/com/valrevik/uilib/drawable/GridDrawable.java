/*
 * Strokes a grid of columns by rows cells over its bounds: inner vertical and horizontal lines at
 * whole-pixel cell steps, then the outer rectangle. The colour and stroke width setters are
 * chainable and update the shared paint directly.
 */
package com.valrevik.uilib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class GridDrawable extends Drawable{

    private int color = 0xFFFFFFFF;
    private Paint paint = new Paint();
    private int columns = 1;
    private int rows = 1;
    private int strokeWidth = 1;

    public GridDrawable(int columns, int rows){
        this.columns = columns;
        this.rows = rows;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    public GridDrawable setStrokeWidth(int width){
        this.strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
        return this;
    }

    public GridDrawable setColor(int color){
        this.color = color;
        paint.setColor(color);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Integer cell sizes leave any remainder to the last row and column: height 102 with 4
        // rows puts lines at 25, 50 and 75, leaving 27 for the last row.
        int deltaH = bounds.height() / rows;
        int deltaW = bounds.width() / columns;
        for(int i = 1; i < columns; i++)
            canvas.drawLine(bounds.left + deltaW * i, bounds.top, bounds.left + deltaW * i, bounds.bottom, paint);
        for(int i = 1; i < rows; i++)
            canvas.drawLine(bounds.left, bounds.top + deltaH * i, bounds.right, bounds.top + deltaH * i, paint);
        // The loops start at 1 so the outer edges are drawn only once, by this rectangle.
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
