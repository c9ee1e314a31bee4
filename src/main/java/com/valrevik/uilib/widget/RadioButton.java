/*
 * Draws a circular check indicator with a line of text and tracks one checked flag, which touches
 * and setChecked change. The constructors read optional XML colors and a flag into fields, and
 * initView sets up three Paints from them. onMeasure then computes the content box, ring radius
 * and ring square that onDraw uses, so a layout pass must come before drawing. A state change
 * stores an AnimatedFloat whose value scales the inner dot; onDraw keeps invalidating while it
 * exists and clears it once it is finished. Touch can only turn the button on, and only touch
 * calls the listener.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valrevik.uilib.R;
import com.valrevik.uilib.animation.AnimatedFloat;

/**
 * 单选框。
 */
public class RadioButton extends View {
    /**
     * When false, onTouchEvent hands events to View's default handling, so the state changes only
     * through setChecked.
     */
    private boolean autoChange = true;
    private OnCheckChangedListener listener;

    /**
     * Passed as the duration argument of every AnimatedFloat this view creates.
     */
    private int animDuration = 300;
    /**
     * Non-null only while a check-state change is animating; onDraw reads it each frame and sets
     * it back to null once it reports finished.
     */
    private AnimatedFloat animation;

    /**
     * initView replaces this with dpToPx(2), so this starting value is never drawn.
     */
    private int strokeWidth = 8; // 圆环宽度
    private int commonColor = Color.GRAY; // 圆环常态颜色
    private int checkColor = 0xFFFF5252; // 圆环选择态颜色
    /**
     * Fraction of the ring radius used for the dot; for example, a 22 px radius gives an 11 px
     * dot.
     */
    private float circleScale = 0.5f; // 内圆大小比例
    private int textSize = spToPx(14); // 文字大小
    private int textColor = Color.parseColor("#212121"); // 文字颜色
    private String text = ""; // 文字内容

    /**
     * Computed in onMeasure from the smaller side of arcBounds minus half the stroke, so the outer
     * edge of the stroke stays inside the content box.
     */
    private float radius = 0; // 圆环中心线到中心点的半径
    private RectF arcBounds = new RectF(0, 0, 0, 0); // 去除内边距后的内容区域
    private RectF circleBounds = new RectF(0, 0, 0, 0); // 圆环的位置及大小

    private boolean checked = false;

    private Paint ringPaint = new Paint(); // 圆环画笔
    private Paint dotPaint = new Paint(); // 选中内部画笔
    private Paint textPaint = new Paint(); // 文字画笔

    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Each attribute falls back to its field default, and the attributes are read before the
     * paints are set up so that the paints pick up XML colors.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.zbRadioButton);
            autoChange = ta.getBoolean(R.styleable.zbRadioButton_zbrb_autoChange, true);
            checkColor = ta.getColor(R.styleable.zbRadioButton_zbrb_checkColor, checkColor);
            commonColor = ta.getColor(R.styleable.zbRadioButton_zbrb_commonColor, commonColor);
            ta.recycle();
        }
        strokeWidth = dpToPx(2);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(commonColor);
        ringPaint.setAntiAlias(true);

        dotPaint.setColor(checkColor);
        dotPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY gets the wrapped size: 24 dp for the ring, plus the text
        // width, plus horizontal padding; the limit carried by an AT_MOST spec is not applied.
        if (wMode != MeasureSpec.EXACTLY)
            // 圆环占 24dp，以下为自适应控件大小
            viewWidth = dpToPx(24) + (int) textPaint.measureText(text) + getPaddingLeft() + getPaddingRight();
        if (hMode != MeasureSpec.EXACTLY)
            viewHeight = dpToPx(24) + getPaddingTop() + getPaddingBottom();

        arcBounds.set(getPaddingLeft(), getPaddingTop(), viewWidth - getPaddingRight(),
                viewHeight - getPaddingBottom());

        // Example: at density 2 with no padding and a wrapped height, the box is 48 px tall and
        // strokeWidth is 4, so radius = 24 - 2 = 22 when the width is the larger side.
        if (arcBounds.width() < arcBounds.height()) // 取宽高中较小者
            radius = arcBounds.width() / 2.0f - strokeWidth / 2;
        else
            radius = arcBounds.height() / 2.0f - strokeWidth / 2;

        // The ring's box is pinned to the right edge of the content box and inset by half the
        // stroke, so text drawn from arcBounds.left sits to its left; with the numbers above it is
        // a 44 px square.
        circleBounds.set(arcBounds.right - strokeWidth / 2 - radius * 2, arcBounds.top + strokeWidth / 2,
                arcBounds.right - strokeWidth / 2, arcBounds.bottom - strokeWidth / 2);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring color is picked from checked on every frame, so the color switches at once
        // while only the dot animates.
        ringPaint.setColor(checked ? checkColor : commonColor);
        canvas.drawArc(circleBounds, 0, 360, false, ringPaint);
        canvas.drawText(text, arcBounds.left, getTextY(), textPaint);
        // With no animation the dot appears only when checked; during an animation the dot is
        // drawn in either state, scaled by the animation value (0 to 1 when checking, 1 to 0 when
        // unchecking).
        if (animation == null) { // 没有动画
            if (checked) {
                canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(),
                        (int) (radius * circleScale), dotPaint);
            }
        } else { // 状态切换时做一次动画
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(),
                    (int) (radius * circleScale * animation.getValue()), dotPaint);
            if (animation.isFinished())
                animation = null;
            // invalidate still runs on the frame that clears the animation, so one more frame is
            // drawn through the static branch.
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!autoChange)
            return super.onTouchEvent(event);
        // Returning true for every event keeps the gesture's events arriving so that ACTION_UP is
        // delivered; a button that is already checked ignores the tap, so touch never unchecks it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!checked) {
                checked = true;
                animation = new AnimatedFloat(0, 1, animDuration);
                if (listener != null)
                    listener.onCheckChanged(this, checked);
                invalidate();
            }
        }
        return true;
    }

    /**
     * 设置文字内容
     * 
     * @param text 文字
     */
    public void setText(String text) {
        // The measured width depends on the text, so the size is measured again.
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * 设置Check状态
     * 
     * @param checked true为Check状态，false相反
     */
    public void setChecked(boolean checked) {
        // Setting the current value again is ignored and restarts no animation; unlike touch, this
        // path does not call the listener.
        if (this.checked != checked) {
            if (checked) {
                animation = new AnimatedFloat(0, 1, animDuration);
            } else {
                animation = new AnimatedFloat(1, 0, animDuration);
            }
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.listener = onCheckChangedListener;
    }

    /**
     * 设置Padding属性
     * 
     * @param paddingLeft 左边内边距
     * @param paddingTop 上边内边距
     * @param paddingRight 右边内边距
     * @param paddingBottom 下边内边距
     * @return 本身
     */
    public RadioButton setPaddingDp(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Each value is converted from dp to px before the padding is applied, and returning this
        // allows chained calls.
        setPadding(dpToPx(paddingLeft), dpToPx(paddingTop), dpToPx(paddingRight), dpToPx(paddingBottom));
        return this;
    }

    /**
     * 获取选中状态
     * 
     * @return true为选中
     */
    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(RadioButton radioButton, boolean isChecked);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Places the baseline at the vertical center of the content box plus a quarter of the text
     * height, truncated; for example, an ascent of -28 and a descent of 8 give a height of 36,
     * which puts the baseline 9 px below center.
     */
    private float getTextY() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        float textBaseY = arcBounds.top + arcBounds.height() / 2;
        return (int) ((textHeight / 4)) + textBaseY;
    }

    private int getTextHeight() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) (fontMetrics.bottom - fontMetrics.top);
    }
}
