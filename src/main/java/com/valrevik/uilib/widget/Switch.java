/*
 * Draws a pill-shaped on/off toggle: a rounded track filled with a color, a stroked border over
 * it, and a round thumb that rests at the left when unchecked and at the right when checked.
 * onMeasure lays out the outer, track and thumb rectangles, and onDraw keeps the thumb's vertical
 * extent while moving it sideways. A release inside the view flips the state, starts two
 * AnimatedFloat instances for thumb position and track color, and notifies the listener. onDraw
 * keeps requesting redraws until both animators finish and are dropped, while setCheck changes
 * state with no animation and no listener call.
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

public class Switch extends View {
    public static interface OnCheckChangeListener {
        void onCheckChanged(Switch view, boolean isChecked);
    }

    /**
     * Padding-bounded box; every track and thumb position is measured from its edges.
     */
    private RectF outerRect  = new RectF();
    private RectF trackRect  = new RectF();
    private RectF spareRect  = new RectF();
    private RectF thumbRect  = new RectF();
    private AnimatedFloat thumbAnimator;// animates the thumb's center x
    private AnimatedFloat colorAnimator;// animates the track color from 0 (unchecked) to 1 (checked)

    /**
     * Replaced in initAttributes by 1dp in pixels, which is also the inset unit for track and
     * thumb.
     */
    private int strokeWidth  = 4;
    private int borderColor  = 0xFFDDDDDD;
    private int uncheckedColor = 0xFFEEEEEE;
    private int checkedColor = 0xFFFF5252;
    private int thumbColor   = 0xFFFFFFFF;

    private boolean checked  = false;
    /**
     * Passed as the duration to both animators created on each toggle.
     */
    private int animDuration = 250;

    private Paint borderPaint = new Paint();
    private Paint trackPaint  = new Paint();
    private Paint thumbPaint  = new Paint();

    private OnCheckChangeListener listener;

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.zbSwitch);
            // Without zbs_checkColor in the layout, the checked color keeps its default.
            checkedColor = ta.getColor(R.styleable.zbSwitch_zbs_checkColor, checkedColor);
            ta.recycle();
        }
        // dpToPx truncates, so at density 1.5 the stroke is 1 px, and strokeWidth/2 in onMeasure
        // is then 0 by integer division, making the track coincide with the outer box.
        strokeWidth = dpToPx(1);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        trackPaint.setColor(uncheckedColor);
        trackPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY uses the 40dp by 32dp default plus padding, even under
        // AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = dpToPx(40) + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = dpToPx(32) + getPaddingTop() + getPaddingBottom();
        }
        outerRect.set(getPaddingLeft(), getPaddingTop(), widthSize - getPaddingRight(), heightSize - getPaddingBottom());
        // The track is inset half a stroke so the border stroke, centered on the track edge, stays
        // inside outerRect.
        trackRect.set(outerRect.left+strokeWidth/2, outerRect.top + strokeWidth/2, outerRect.right- strokeWidth/2, outerRect.bottom- strokeWidth/2);
        // The thumb is a square inset two strokes from the outer box; at density 2 with no padding
        // the box is 80 by 64 and the stroke is 2, so the thumb spans 4 to 60 both ways, diameter
        // 56.
        thumbRect.set(outerRect.left+strokeWidth*2, outerRect.top+strokeWidth*2, outerRect.left+outerRect.height()-strokeWidth*2, outerRect.bottom-strokeWidth*2);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // track color
        if (colorAnimator == null) {
            // With no animator the color follows the checked flag directly, which is how setCheck
            // takes effect at once.
            trackPaint.setColor(checked? checkedColor : uncheckedColor);
        } else {
            trackPaint.setColor(blendColor(uncheckedColor, checkedColor, colorAnimator.getValue()));
            // The frame on which the animator finishes is still drawn with its value before it is
            // dropped.
            if (colorAnimator.isFinished()) {
                colorAnimator = null;
            }
        }
        // thumb position
        if (thumbAnimator == null) {
            if (checked) {
                // The checked rest position mirrors the unchecked one against the right edge; in
                // the 80 by 64 example the thumb spans 20 to 76.
                thumbRect.set(outerRect.right -thumbRect.height()- strokeWidth*2, thumbRect.top, outerRect.right - strokeWidth*2, thumbRect.bottom);
            } else {
                thumbRect.set(outerRect.left + strokeWidth*2, thumbRect.top, outerRect.left + thumbRect.height() + strokeWidth*2, thumbRect.bottom);
            }
        } else {
            float centerX = thumbAnimator.getValue();
            // Only x changes; top and bottom stay as onMeasure set them.
            thumbRect.set(centerX - thumbRect.height() / 2, thumbRect.top, centerX + thumbRect.height() / 2, thumbRect.bottom);
            if (thumbAnimator.isFinished()) {
                thumbAnimator = null;
            }
        }
        canvas.drawRoundRect(trackRect, trackRect.height()/2, trackRect.height()/2, trackPaint);
        // The border is drawn after the fill so the stroke lies on top of the track edge.
        canvas.drawRoundRect(trackRect, trackRect.height()/2, trackRect.height()/2, borderPaint);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRect.height() / 2, thumbPaint);
        // Redraws every frame while either animator still exists; once both are null the loop
        // stops.
        if (thumbAnimator != null || colorAnimator != null) {
            invalidate();
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every other action keeps the gesture coming, since a view that
        // returns false on ACTION_DOWN receives no later events, ACTION_UP included.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                return false; // released outside the view
            }
            checked = !checked;
            if (checked) {
                // Start and end are the thumb centers at the two rest positions; in the example
                // the center moves from 32 to 48.
                thumbAnimator = new AnimatedFloat(outerRect.left + thumbRect.height() / 2+strokeWidth*2, outerRect.right - thumbRect.height() / 2-strokeWidth*2, animDuration);
                colorAnimator = new AnimatedFloat(0, 1, animDuration);
            } else {
                thumbAnimator = new AnimatedFloat(outerRect.right - thumbRect.height() / 2-strokeWidth*2, outerRect.left + thumbRect.height() / 2+strokeWidth*2, animDuration);
                colorAnimator = new AnimatedFloat(1, 0, animDuration);
            }
            // Starts the redraw loop in onDraw; the listener then gets the already flipped value.
            invalidate();
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
        }
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Clearing both animators makes onDraw snap thumb and color straight to the rest state for the
     * new value.
     */
    public void setCheck(boolean checked) {
        this.checked = checked;
        thumbAnimator = null;
        colorAnimator = null;
        invalidate();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Interpolates each RGB channel and truncates, e.g. red from 0xEE to 0xFF at scale 0.5 gives
     * 238 + 17 * 0.5 = 246.5, stored as 246; the result is always fully opaque whatever the
     * inputs' alpha.
     */
    private static int blendColor(int source, int target, float scale) {
        int fr = Color.red(source);
        int fg = Color.green(source);
        int fb = Color.blue(source);
        int tr = Color.red(target);
        int tg = Color.green(target);
        int tb = Color.blue(target);
        // linear interpolation per channel
        int dr = (int) (fr + (tr - fr) * scale);
        int dg = (int) (fg + (tg - fg) * scale);
        int db = (int) (fb + (tb - fb) * scale);
        int da = 0xFF;
        return Color.argb(da, dr, dg, db);
    }
}
