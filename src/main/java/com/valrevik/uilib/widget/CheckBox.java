/*
 * Draws a square toggle box with a rounded outline, an accent fill and a check drawable, and
 * animates fill and mark when the user taps it. onMeasure derives the box, check and radius
 * geometry that onDraw reads on every frame. onTouchEvent flips checked and creates the two
 * tweens. onDraw samples those tweens each frame, calls invalidate while either is active, and
 * drops each tween once it reports finished. setChecked changes the state without tweens and
 * without calling the listener.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.valrevik.uilib.R;
import com.valrevik.uilib.animation.AnimatedFloat;

public class CheckBox extends View {

    public interface OnCheckChangeListener {
        void onCheckChanged(CheckBox v, boolean checked);
    }

    /**
     * Passed as the duration argument to both AnimatedFloat constructors created in onTouchEvent.
     */
    private int duration = 250;
    private int strokeWidth = 6;
    private int commonColor = Color.GRAY;
    private int accentColor = 0xFFFF5252;
    /**
     * Multiplies the radius when checkBounds is built; at 1.0 the check drawable covers the whole
     * box.
     */
    private float scale = 1.0f;
    private int markDuration = 100;
    private boolean showCenterCircle = true;
    private AnimatedFloat fillTween;
    private AnimatedFloat markTween;
    /**
     * Half the side of the square box, set in onMeasure and reused by onDraw to size the fill.
     */
    private float radius = 0;

    private RectF contentRect = new RectF(0, 0, 0, 0);
    private RectF boxRect = new RectF(0, 0, 0, 0);
    private RectF fillRect = new RectF();
    private Rect checkBounds = new Rect(0, 0, 0, 0);

    private Drawable checkImage;
    /**
     * Starts true, so a freshly inflated box draws as checked until setChecked(false) or a tap.
     */
    private boolean checked = true;
    private Paint boxPaint;
    private Paint fillPaint;
    private OnCheckChangeListener checkListener;

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boxPaint = new Paint();
        fillPaint = new Paint();

        loadAttributes(context, attrs);
    }

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // check box outline width
        strokeWidth = dpToPx(2);

        // Without attributes the default colors and center fill are kept and only the built-in
        // check drawable is loaded.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.zbCheckBox);
            commonColor = array.getColor(R.styleable.zbCheckBox_zbcb_commonColor, commonColor);
            accentColor = array.getColor(R.styleable.zbCheckBox_zbcb_accentColor, accentColor);
            showCenterCircle = array.getBoolean(R.styleable.zbCheckBox_zbcb_showCenterCircle, showCenterCircle);
            checkImage = array.getDrawable(R.styleable.zbCheckBox_zbcb_checkImage);
            // Falls back to the library's own check drawable when the attribute is absent.
            if (checkImage == null) {
                checkImage = getResources().getDrawable(R.drawable.ok);
            }
            // Recycling must come after every read from the array.
            array.recycle();
        } else {
            checkImage = getResources().getDrawable(R.drawable.ok);
        }

        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(strokeWidth);
        boxPaint.setColor(commonColor);
        boxPaint.setAntiAlias(true);

        // The fill paint keeps the default FILL style, so drawRect paints solid squares.
        fillPaint.setColor(accentColor);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredW;
        int measuredH;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        if (wMode == MeasureSpec.EXACTLY) {
            measuredW = wSize;
        } else {
            // Any mode other than EXACTLY, AT_MOST included, ignores the offered size and asks for
            // 20dp plus padding.
            measuredW = getPaddingLeft() + getPaddingRight() + dpToPx(20);
        }

        if (hMode == MeasureSpec.EXACTLY) {
            measuredH = hSize;
        } else {
            measuredH = getPaddingTop() + getPaddingBottom() + dpToPx(20);
        }

        contentRect.set(getPaddingLeft(), getPaddingTop(),
                measuredW - getPaddingRight(), measuredH - getPaddingBottom());
        // The box uses the shorter side, minus half the stroke so the outline is not clipped;
        // content 60x40 with stroke 6 gives radius 20 - 3 = 17, and strokeWidth / 2 is integer
        // division, so stroke 5 subtracts 2.
        if (contentRect.width() < contentRect.height()) {
            radius = contentRect.width() / 2 - strokeWidth / 2;
        } else {
            radius = contentRect.height() / 2 - strokeWidth / 2;
        }

        // init box rect
        boxRect.set(contentRect.centerX() - radius, contentRect.centerY() - radius,
                contentRect.centerX() + radius, contentRect.centerY() + radius);
        // Truncated to ints because Drawable bounds take a Rect; with scale 1.0 this is boxRect
        // rounded down.
        checkBounds.set((int) (boxRect.centerX() - radius * scale),
                (int) (boxRect.centerY() - radius * scale),
                (int) (boxRect.centerX() + radius * scale),
                (int) (boxRect.centerY() + radius * scale));
        setMeasuredDimension(measuredW, measuredH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw box
        boxPaint.setColor(checked ? accentColor : commonColor);

        // The corner radius is a fixed 4 px and does not scale with density.
        canvas.drawRoundRect(boxRect, 4, 4, boxPaint);
        boolean shouldInvalidate = false;
        // draw center fill
        if (showCenterCircle) {
            if (fillTween != null) {
                float v = fillTween.getValue();
                // The fill square grows from the box center; with radius 17 and v 0.5 it spans 8.5
                // px each way.
                fillRect.set(boxRect.centerX() - (radius * v),
                        boxRect.centerY() - (radius * v),
                        boxRect.centerX() + (radius * v),
                        boxRect.centerY() + (radius * v));
                canvas.drawRect(fillRect, fillPaint);
                shouldInvalidate = true;
                // Clearing the tween lets later frames fall through to the static branch that
                // fills the whole box only when checked.
                if (fillTween.isFinished()) {
                    fillTween = null;
                }
            } else {
                if (checked) {
                    canvas.drawRect(boxRect, fillPaint);
                }
            }
        }

        // draw mark
        if (markTween == null) {
            if (checked) {
                checkImage.setBounds(checkBounds);
                checkImage.draw(canvas);
            }
        } else {
            // Each side is inset by half the bounds width times (1 - mv); with width 34 and mv 0.5
            // the inset is 8 px, mv 0 collapses the mark to a point, and overshoot values above 1
            // make the inset negative so the mark briefly grows past the box.
            float mv = markTween.getValue();
            int w = checkBounds.width() / 2;
            checkImage.setBounds(
                    checkBounds.left + (int) (w * (1 - mv)),
                    checkBounds.top + (int) (w * (1 - mv)),
                    checkBounds.right - (int) (w * (1 - mv)),
                    checkBounds.bottom - (int) (w * (1 - mv)));
            checkImage.draw(canvas);

            if (markTween.isFinished()) {
                markTween = null;
            }
            shouldInvalidate = true;
        }

        // Requesting another frame only while a tween ran keeps a static box from redrawing
        // forever.
        if (shouldInvalidate) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release toggles. Returning true for every action claims the gesture, so
        // ACTION_UP is delivered to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            checked = !checked;
            // Checking grows the fill and mark from 0 to 1. Unchecking runs both back from 1 to 0,
            // with the extra argument moved from the mark tween to the fill tween.
            if (checked) {
                fillTween = new AnimatedFloat(0f, 1f, duration);
                markTween = new AnimatedFloat(0f, 1f, duration, markDuration);
                markTween.setInterpolator(new OvershootInterpolator());
            } else {
                fillTween = new AnimatedFloat(1f, 0f, duration, markDuration);
                markTween = new AnimatedFloat(1f, 0f, duration);
                markTween.setInterpolator(new OvershootInterpolator());
            }

            invalidate();

            // The listener runs after the state and tweens are updated, so isChecked already
            // returns the new value inside the callback.
            if (checkListener != null) {
                checkListener.onCheckChanged(this, checked);
            }
        }
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Redraws at the final state with no animation and does not notify the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    /**
     * Truncates rather than rounds: 2dp at density 2.625 gives 5.25, stored as 5.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
