/*
 * A four-step charging indicator. It shows four circles with icons at 1/8, 3/8, 5/8 and 7/8 of the
 * width, joined by a line split between two colours at the reached step, plus a pulse ring that
 * grows and fades on the current step while charging. onMeasure fixes the node positions and icon
 * bounds. onDraw paints the line, circles, icons and pulse, then always invalidates, so the view
 * redraws every frame while it is wide enough. setStatus and setCharging only store values, which
 * take effect on that continuous redraw.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.valrevik.uilib.R;

public class ChargingStatusBar extends View {

    private int strokeWidth = 2;
    private int status = 0;
    private boolean charging = false;
    private Drawable firstIcon;
    private Drawable secondIcon;
    private Drawable thirdIcon;
    private Drawable fourthIcon;
    private float pulseOffset = 0;
    private float pulseStep = 1.1f;
    private int pulseColor = 0x55FFFFFF;
    private Paint pulsePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint linePaint = new Paint();
    private Rect firstRect = new Rect();
    private Rect secondRect = new Rect();
    private Rect thirdRect = new Rect();
    private Rect fourthRect = new Rect();
    private RectF firstRectF = new RectF();
    private RectF secondRectF = new RectF();
    private RectF thirdRectF = new RectF();
    private RectF fourthRectF = new RectF();

    private int node1X;
    private int node2X;
    private int node3X;
    private int node4X;
    private int centerY;

    public ChargingStatusBar(Context context) {
        super(context);
        init(context);
    }

    public ChargingStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        firstIcon = context.getResources().getDrawable(R.drawable.icon_charging_status1);
        secondIcon = context.getResources().getDrawable(R.drawable.icon_charging_status2);
        thirdIcon = context.getResources().getDrawable(R.drawable.icon_charging_status3);
        fourthIcon = context.getResources().getDrawable(R.drawable.icon_charging_status4);
        // strokeWidth starts as 2 dp and is converted to pixels once here.
        strokeWidth = dpToPx(strokeWidth);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        pulsePaint.setColor(pulseColor);
        pulsePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Circles use centerY, half the height, as their radius, so they touch the top and bottom
        // edges.
        node1X = width / 8;
        node2X = width * 3 / 8;
        node3X = width * 5 / 8;
        node4X = width * 7 / 8;
        centerY = height / 2;
        // Each icon is a square centred on its node and inset by 20% of the height on every side:
        // height 40 gives an 8 px inset and a 24 px icon from y 8 to 32.
        firstIcon.setBounds((int) (node1X - centerY + centerY * 2 * 0.2f), //icon margin: 6/30 centerY*2*0.2
                (int) (centerY * 2 * 0.2f), (int) (node1X + centerY - centerY * 2 * 0.2f),
                (int) (height - centerY * 2 * 0.2f));
        secondIcon.setBounds((int) (node2X - centerY + centerY * 2 * 0.2f), //icon margin: 6/30 centerY*2*0.2
                (int) (centerY * 2 * 0.2f), (int) (node2X + centerY - centerY * 2 * 0.2f),
                (int) (height - centerY * 2 * 0.2f));
        thirdIcon.setBounds((int) (node3X - centerY + centerY * 2 * 0.2f),
                (int) (centerY * 2 * 0.2f), (int) (node3X + centerY - centerY * 2 * 0.2f),
                (int) (height- centerY * 2 * 0.2f));
        fourthIcon.setBounds((int) (node4X - centerY + centerY * 2 * 0.2f),
                (int) (centerY * 2 * 0.2f), (int) (node4X + centerY - centerY * 2 * 0.2f),
                (int) (height - centerY * 2 * 0.2f));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nodes are width/4 apart, so at a height of width/4 or more the circles would touch or
        // overlap. In that case the view only logs, draws nothing and stops requesting frames.
        if (getHeight() * 4 >= getWidth()) {
            Log.e("ChargingStatusBar", "onDraw: there is no enough space to show this view");
        } else {
            int end = node1X;
            linePaint.setColor(0xFF11CE73);
            // While charging, the 0xFF11CE73 segment runs to halfway between the current node and
            // the next, or to the last node at status 3. Otherwise end stays at node1X and the
            // whole line takes 0xFF1488F3.
            if (charging == true && status == 0) {
                end = (node1X + node2X) / 2;
            }
            if (charging == true && status == 1) {
                end = (node2X + node3X) / 2;
            }
            if (charging == true && status == 2) {
                end = (node3X + node4X) / 2;
            }
            if (charging == true && status == 3) {
                end = node4X;
            }
            canvas.drawLine(node1X, centerY, end, centerY, linePaint);
            linePaint.setColor(0xFF1488F3);
            canvas.drawLine(end, centerY, node4X, centerY, linePaint);
            if (charging == true) {
                circlePaint.setColor(0xFF11CE73);
            } else {
                circlePaint.setColor(0xFF1488F3);
            }
            // Node k takes 0xFF11CE73 once charging is on and status has reached k-1; the first
            // node needs only charging.
            canvas.drawCircle(node1X, centerY, centerY, circlePaint);
            if (charging == true && status > 0) {
                circlePaint.setColor(0xFF11CE73);
            } else {
                circlePaint.setColor(0xFF1488F3);
            }
            canvas.drawCircle(node2X, centerY, centerY, circlePaint);
            if (charging == true && status > 1) {
                circlePaint.setColor(0xFF11CE73);
            } else {
                circlePaint.setColor(0xFF1488F3);
            }
            canvas.drawCircle(node3X, centerY, centerY, circlePaint);
            if (charging == true && status > 2) {
                circlePaint.setColor(0xFF11CE73);
            } else {
                circlePaint.setColor(0xFF1488F3);
            }
            canvas.drawCircle(node4X, centerY, centerY, circlePaint);

            // Icons are drawn after the circles so they sit on top.
            firstIcon.draw(canvas);
            secondIcon.draw(canvas);
            thirdIcon.draw(canvas);
            fourthIcon.draw(canvas);

            int pulseX = 0;

            if (status == 0) {
                pulseX = node1X;
            } else if (status == 1) {
                pulseX = node2X;
            } else if (status == 2) {
                pulseX = node3X;
            } else if (status == 3) {
                pulseX = node4X;
            } else {
                // A status outside 0–3 clears charging, which stays cleared until setCharging is
                // called again.
                charging = false;
            }

            if (charging) {
                // The ring grows by pulseStep each frame, but its radius stops at the circle size.
                canvas.drawCircle(pulseX, getHeight() / 2, Math.min(centerY, pulseOffset), pulsePaint);
                pulseOffset += pulseStep;
                // After passing centerY the ring fades toward transparent over the next centerY of
                // offset, then resets. With centerY 15 and offset 22.5, factor 0.5 takes alpha
                // 0x55 (85) to 43.
                if (pulseOffset > centerY * 2) {
                    pulsePaint.setColor(pulseColor);
                    pulseOffset = 0;
                } else if (pulseOffset > centerY) {
                    float factor = (pulseOffset - centerY) / centerY;
                    pulsePaint.setColor(blendColor(pulseColor, 0x00FFFFFF, factor));
                }
            }
            // Invalidating unconditionally keeps the pulse moving, but it also keeps redrawing
            // when not charging.
            invalidate();
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCharging(boolean c) {
        charging = c;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int blendColor(int c0, int c1, float factor) {
        // Linear per channel: factor 0 returns c0 and factor 1 returns c1.
        return Color.argb(Color.alpha(c0) + (int) ((float) (Color.alpha(c1) - Color.alpha(c0)) * factor),
                Color.red(c0) + (int) ((Color.red(c1) - Color.red(c0)) * factor),
                Color.green(c0) + (int) ((Color.green(c1) - Color.green(c0)) * factor),
                Color.blue(c0) + (int) ((Color.blue(c1) - Color.blue(c0)) * factor));
    }
}
