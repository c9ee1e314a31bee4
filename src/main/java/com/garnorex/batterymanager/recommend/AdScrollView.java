/*
 * Scroll view whose touch interception can be switched off, so that a child such as a web view
 * receives drags directly instead of the outer view scrolling.
 */
package com.garnorex.batterymanager.recommend;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdScrollView extends NestedScrollView {
    private boolean interceptTouchEnabled = true;

    public AdScrollView(Context context) {
        super(context);
    }

    public AdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returns false without calling super, leaving every gesture to the
        // children.
        return interceptTouchEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean enabled) {
        this.interceptTouchEnabled = enabled;
    }
}
