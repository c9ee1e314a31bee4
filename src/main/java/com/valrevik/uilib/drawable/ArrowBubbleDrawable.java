/*
 * Draws a bubble shape: a tab with rounded top corners centred on the top edge and, below it after
 * a gap, a rounded body outline. The tab is filled translucent white and then stroked opaque
 * white, while the body is only stroked. draw computes bodyRect, which insetRect reads, so
 * insetRect gives meaningful results only after a draw.
 */
package com.valrevik.uilib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ArrowBubbleDrawable extends Drawable {
    private int strokeWidth = 6;
    private int arrowBottom = 16;
    private int gap = 6;
    private int cornerRadius = 10;
    private int arrowRadius = 10;
    /**
     * Share of the width taken by the tab: with width 200 it spans left+60 to left+140.
     */
    private float arrowRatio = 0.4f;
    private int strokeColor = 0xFFFFFFFF;
    /**
     * Translucent white; the stroke is opaque white.
     */
    private int fillColor = 0x55FFFFFF;
    private RectF arrowRect = new RectF();
    private RectF bodyRect = new RectF();
    private Paint paint = new Paint();

    public ArrowBubbleDrawable(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.paint.setColor(this.strokeColor);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        Path path = new Path();
        this.arrowRect.set(bound.left + ((int) (bound.width() * (0.5d - (this.arrowRatio / 2.0f)))), bound.top + (this.strokeWidth / 2), bound.left + ((int) (bound.width() * (0.5d + (this.arrowRatio / 2.0f)))), bound.top + this.arrowBottom);
        // Radii come as corner pairs starting top-left and going clockwise, so only the tab's top
        // corners are rounded.
        path.addRoundRect(this.arrowRect, new float[]{this.arrowRadius, this.arrowRadius, this.arrowRadius, this.arrowRadius, 0.0f, 0.0f, 0.0f, 0.0f}, Path.Direction.CCW);
        this.paint.setColor(this.fillColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.strokeColor);
        canvas.drawPath(path, this.paint);
        // The body's top sits arrowBottom + gap + half a stroke below the bounds, 16+6+3 = 25 with
        // stroke 6; the half-stroke insets keep the line inside the bounds.
        this.bodyRect.set(bound.left + (this.strokeWidth / 2), bound.top + this.arrowBottom + this.gap + (this.strokeWidth / 2), bound.right - (this.strokeWidth / 2), bound.bottom - (this.strokeWidth / 2));
        // The paint is still in STROKE mode from the tab, so the body is outlined, not filled.
        canvas.drawRoundRect(this.bodyRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Shrinks the body by a full stroke plus the inset on each side: body left 3, stroke 6 and
     * inset 4 give left 13.
     */
    public void insetRect(RectF rect, int inset) {
        rect.set(this.bodyRect.left + this.strokeWidth + inset, this.bodyRect.top + this.strokeWidth + inset, (this.bodyRect.right - this.strokeWidth) - inset, (this.bodyRect.bottom - this.strokeWidth) - inset);
    }
}
