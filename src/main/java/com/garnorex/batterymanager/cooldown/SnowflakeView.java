/*
 * Draws a snowflake drawable that spins about its vertical axis while growing and fading in,
 * inside two static rings. Measuring fixes the padded bounds and the ring ovals. Each draw reads
 * the two AnimatedFloat values and rotates with a Camera around the center. It then calls
 * invalidate so the next frame reads the values again.
 */
package com.garnorex.batterymanager.cooldown;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garnorex.batterymanager.R;
import com.valrevik.uilib.animation.AnimatedFloat;

public class SnowflakeView extends View {

    /**
     * Passed as the duration of both animations, so spin and growth run together.
     */
    private int duration = 1500;
    private Drawable snowflakeDrawable;
    private Rect bounds = new Rect();
    private RectF outerOval = new RectF();
    private RectF innerOval = new RectF();
    private Camera camera = new Camera();
    private Paint paint = new Paint();

    private int strokeWidth = 4;
    /**
     * Stroke width of the inner ring; tripled, it is also that ring's inset from the bounds.
     */
    private int insetStep = 12;
    private int ringColor = 0x88FFFFFF;
    /**
     * 雪花缩放至0.7
     */
    private float maxScale = 0.7f;
    /**
     * Camera.rotateY takes degrees, so 1440 is four full turns.
     */
    private AnimatedFloat rotationAnim = new AnimatedFloat(0f, 1440f, duration);
    private AnimatedFloat scaleAnim = new AnimatedFloat(0f, maxScale, duration);

    public SnowflakeView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SnowflakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SnowflakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SnowflakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public void initialize(Context context, AttributeSet attrs) {
        // The decelerating interpolator makes the spin slow toward its end.
        rotationAnim.setInterpolator(new DecelerateInterpolator(1.6F));
        snowflakeDrawable = context.getResources().getDrawable(R.drawable.snowflake);

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used as-is in every mode, so the view takes whatever size it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        bounds.set(
                getPaddingLeft(),
                getPaddingTop(),
                width - getPaddingRight(),
                height - getPaddingBottom()
        );

        // Strokes are centered on the path, so insetting by half the stroke (2 for a width of 4)
        // keeps the outer ring inside the bounds.
        outerOval.set(
                bounds.left + strokeWidth / 2,
                bounds.top + strokeWidth / 2,
                bounds.right - strokeWidth / 2,
                bounds.bottom - strokeWidth / 2);
        // Insets by 36 from the bounds, which places the inner ring well inside the outer one.
        innerOval.set(
                bounds.left + insetStep * 3,
                bounds.top + insetStep * 3,
                bounds.right - insetStep * 3,
                bounds.bottom - insetStep * 3);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translating to the center first makes the camera rotation and the symmetric drawable
        // bounds pivot on the view's middle.
        canvas.translate(bounds.centerX(), bounds.centerY());

        // rotate the snowflake
        camera.save();
        camera.rotateY(rotationAnim.getValue());
        camera.applyToCanvas(canvas);
        // Restoring the camera after applying it keeps rotations from adding up across frames; the
        // canvas already holds this frame's transform.
        camera.restore();

        // draw the snowflake drawable
        float scale = scaleAnim.getValue();
        // 需要保证图形对称
        snowflakeDrawable.setBounds(
                (int) (-bounds.width() / 2 * scale),
                (int) (-bounds.height() / 2 * scale),
                (int) (bounds.width() / 2 * scale),
                (int) (bounds.height() / 2 * scale));
        // Opacity tracks the scale: 0 at scale 0 and 255 at 0.7.
        snowflakeDrawable.setAlpha((int) (scale / maxScale * 255));
        // With bounds 300 wide and a scale of 0.7, the drawable spans -105 to 105 around the
        // center.
        snowflakeDrawable.draw(canvas);

        // Restoring before drawing the rings leaves them free of the translation and rotation.
        canvas.restore();

        // draw the rings
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(outerOval, 0, 360f, false, paint);

        paint.setStrokeWidth(insetStep);
        canvas.drawArc(innerOval, 0, 360f, false, paint);

        // Requesting another draw from onDraw keeps frames coming, so the animated values are read
        // again.
        invalidate();
    }
}
