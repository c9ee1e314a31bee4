/*
 * Decorative animated view that draws two pulsing rings, a board bitmap masked by a scrolling
 * gradient, and a centered CPU bitmap on top. onMeasure fills in the destination rect, bitmap
 * bounds and scale factors that onDraw uses. onDraw advances the ring phases and the shader offset
 * on every call and always calls invalidate, so the view redraws continuously while it is shown.
 * Both bitmaps are decoded when the view is constructed, and recycleBitmaps releases them, after
 * which the view must not draw again.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.valrevik.uilib.R;

public class CoolDownCpuView extends View {
    private RectF viewBounds = new RectF();
    private RectF electricBounds = new RectF();
    private float scaleX;
    private float scaleY;
    private Rect cpuSrcRect = new Rect();
    private Rect cpuDstRect = new Rect();

    private Bitmap electricBoard = BitmapFactory.decodeResource(getResources(), R.drawable.cool_down_electric_board);
    private Bitmap cpuBoard = BitmapFactory.decodeResource(getResources(), R.drawable.cool_down_cpuboard);

    /**
     * Parsed once per class; the gradient blends to this partly transparent white outside the
     * bright band.
     */
    private static final  int shadeColor = Color.parseColor("#55ffffff");
    private Paint shaderPaint = new Paint();
    private Paint cpuPaint = new Paint();
    private Paint ringPaint = new Paint();

    private int shaderOffset = 0;

    private CycleInterpolator pulseInterpolator = new CycleInterpolator(1);
    private float ringPhaseOuter = 0;
    /**
     * The inner ring starts half a cycle after the outer one, so one ring swells while the other
     * shrinks.
     */
    private float ringPhaseInner = 0.5f;

    public CoolDownCpuView(Context context) {
        super(context);
        init();
    }

    public CoolDownCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoolDownCpuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredW = MeasureSpec.getSize(widthMeasureSpec);
        int measuredH = MeasureSpec.getSize(heightMeasureSpec);
        viewBounds.set(getPaddingLeft(), getPaddingTop(),
                measuredW - getPaddingRight(),
                measuredH - getPaddingBottom());
        // The CPU image is a centered square with half-side a quarter of the content width;
        // content width 400 gives r 100 and a 200x200 square.
        int r = (int) (viewBounds.width() / 2  * 0.5f);
        cpuSrcRect.set(0, 0, cpuBoard.getWidth(), cpuBoard.getHeight());
        cpuDstRect.set((int) viewBounds.centerX() - r,
                (int) viewBounds.centerY() - r, (int) viewBounds.centerX() + r,
                (int) viewBounds.centerY() + r);
        // These factors scale the board bitmap to half the measured width and height; a 1000 px
        // bitmap in a 600 px view gives 0.3.
        scaleX = measuredW / (float)electricBoard.getWidth() * 0.5f;
        scaleY = measuredH / (float)electricBoard.getHeight() * 0.5f;
        electricBounds.set(0, 0, electricBoard.getWidth(), electricBoard.getHeight());

        setMeasuredDimension(measuredW, measuredH);
    }

    public void init() {
        ringPaint.setColor(0x99ffffff);
        ringPaint.setStrokeWidth(10);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setStrokeWidth(3);
        // CycleInterpolator(1) returns sin(2*pi*t) in [-1, 1], so (1 + x) / 2 lies in [0, 1] and
        // the outer radius swings between 0.47 and 0.50 of the width, less 1 px.
        canvas.drawCircle(viewBounds.centerX(), viewBounds.centerY(),
                0.47f * viewBounds.width() +
                        0.03f * viewBounds.width() * (1 +
                                pulseInterpolator.getInterpolation(ringPhaseOuter)) / 2 - 1, ringPaint);
        ringPaint.setStrokeWidth(8);
        canvas.drawCircle(viewBounds.centerX(), viewBounds.centerY(),
                0.41f * viewBounds.width() +
                        0.02f * viewBounds.width() * (1 +
                                pulseInterpolator.getInterpolation(ringPhaseInner)) / 2 - 1, ringPaint);
        // With a step of 0.01 each pulse takes 100 frames.
        ringPhaseOuter += 0.01;
        ringPhaseInner += 0.01;

        canvas.save();
        canvas.scale(scaleX, scaleY);

        // The offset is worked out in unscaled units so that, after scaling, the board sits
        // centered in the width; the same value is used for both axes.
        float offset = (viewBounds.width() / 2 - electricBounds.width() / 2 * scaleX) / scaleX;
        canvas.translate(offset, offset);

        // A new shader is built every frame because the gradient's position changes each time.
        shaderPaint.setShader(createShader());
        canvas.drawRect(electricBounds, shaderPaint);

        // Restoring before the CPU bitmap keeps that bitmap out of the scale and translate.
        canvas.restore();

        canvas.drawBitmap(cpuBoard, cpuSrcRect, cpuDstRect, cpuPaint);

        // Unconditional, so frames continue as long as the view stays attached and visible.
        invalidate();
    }

    private ComposeShader createShader() {
        BitmapShader bitmapShader = new BitmapShader(electricBoard, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        // The gradient runs vertically over three view heights, white for the first third and then
        // the shade color, and repeats, giving one bright band per period.
        LinearGradient lg = new LinearGradient(viewBounds.width() / 2, shaderOffset,
                viewBounds.width() / 2, shaderOffset + viewBounds.height() * 3,
                new int[] {0xffffffff, shadeColor, shadeColor},
                new float[]{ 0, 1f / 3f, 1 },
                Shader.TileMode.REPEAT);

        // Moving the start up 20 px per frame scrolls the band upward.
        shaderOffset -= 20;

        // DST_IN keeps the board bitmap's pixels weighted by the gradient's alpha: fully where the
        // band is white and at the shade alpha elsewhere.
        return new ComposeShader(bitmapShader, lg, PorterDuff.Mode.DST_IN);
    }

    public void recycleBitmaps() {
        cpuBoard.recycle();
        electricBoard.recycle();
    }
}
