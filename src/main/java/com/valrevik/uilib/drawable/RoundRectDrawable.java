/*
 * Fills its bounds with a white rounded rectangle whose single corner radius is fixed at
 * construction; BaseDialog uses it as the dialog frame.
 */
package com.valrevik.uilib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    private int color = 0xFFFFFFFF;
    private float radius = 0.0f;
    private Paint paint = new Paint();

    public RoundRectDrawable(float radius) {
        this.radius = radius;
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        // The same radius is used for x and y, in canvas units.
        canvas.drawRoundRect(new RectF(bound), this.radius, this.radius, this.paint);
    }

    /**
     * Alpha and colour filters are ignored, so the fill stays solid white.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
