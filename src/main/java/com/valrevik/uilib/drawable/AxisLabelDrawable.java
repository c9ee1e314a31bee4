/*
 * Draws a list of text labels spread evenly across its bounds, stepping both x and y from one
 * label to the next. Wide, one-line-tall bounds therefore give a horizontal axis, and narrow, tall
 * bounds give a vertical one. Labels are centred on their x position, a single label is centred in
 * the bounds, and an empty list draws nothing. textWidth and textHeight expose the same paint
 * metrics so callers can size the bounds to fit.
 */
package com.valrevik.uilib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AxisLabelDrawable extends Drawable {

    private List<String> labels = new ArrayList<>();
    private Paint paint = new Paint();
    private int color = 0xFFFFFFFF;

    public void setLabels(List<String> labels){
        this.labels.clear();
        this.labels.addAll(labels);
    }

    public AxisLabelDrawable(List<String> labels, int textSize){
        this.labels.addAll(labels);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int textHeight = paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;
        if(labels.size() == 0)
            return;
        if(labels.size() == 1){
            canvas.drawText(labels.get(0), bounds.left + bounds.width()/2, bounds.top + bounds.height()/2 + textHeight/2, paint);
            return;
        }
        float startW = paint.measureText(labels.get(0));
        float endW = paint.measureText(labels.get(labels.size() - 1));
        // The first centre sits half the first label's width in from the left, and the last sits
        // about half the last label's width in from the right: width 300, both labels 40 wide and
        // 7 labels give (300-40)/6 = 43.
        int deltaX = (int)(bounds.width() - (startW + endW)/2)/(labels.size() - 1);
        int deltaY = (bounds.height() - textHeight)/(labels.size() - 1);
        int x = (int) (bounds.left + paint.measureText(labels.get(0))/2);
        int y = bounds.top + textHeight;
        for(String label : labels){
            canvas.drawText(label, x, y, paint);
            x += deltaX;
            y += deltaY;
        }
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

    public int textWidth(String s){
        return (int) paint.measureText(s);
    }

    public int textHeight(){
        return paint.getFontMetricsInt().descent - paint.getFontMetricsInt().ascent;
    }


}
