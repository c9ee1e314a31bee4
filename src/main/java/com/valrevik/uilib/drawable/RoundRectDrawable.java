package com.valrevik.uilib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with an opaque white rounded rectangle. Alpha and color filters are ignored.
 */
public class RoundRectDrawable extends Drawable {
    private int color = -1;
    private float radius = 0.0f;
    private Paint paint = new Paint();

    public RoundRectDrawable(float radius) {
        this.radius = radius;
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        // The radius is in pixels and is the same for x and y.
        canvas.drawRoundRect(new RectF(bound), this.radius, this.radius, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter cf) {
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -1 is PixelFormat.OPAQUE.
        return -1;
    }
}
