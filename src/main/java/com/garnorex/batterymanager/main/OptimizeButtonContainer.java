/*
 * A white, anti-aliased filled shape whose top edge curves down from both top corners to half the
 * view height at the centre, leaving a concave notch above. The path object is reset and rebuilt
 * on every draw, so it always matches the current size.
 */
package com.garnorex.batterymanager.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class OptimizeButtonContainer extends View {

    private Paint paint = new Paint();
    private Path path = new Path();

    public OptimizeButtonContainer(Context context) {
        super(context);
        initPaint(context);
    }

    public OptimizeButtonContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public OptimizeButtonContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptimizeButtonContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        // For a 200×100 view the curve runs from (0,0) through control (0,50) to (100,50), then
        // through control (200,50) to (200,0). The sides and bottom close the shape. The halves
        // use integer division, so a 101 px height gives 50.
        path.quadTo(0, getHeight() / 2, getWidth() / 2, getHeight() / 2);
        path.quadTo(getWidth(), getHeight() / 2, getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.close();

        canvas.drawPath(path, paint);
    }
}
