/*
 * Web view that, when built with a height, measures to that fixed height and the given width; the
 * XML constructor keeps height at -1 and measures normally.
 */
package com.garnorex.batterymanager.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class NewsWebView extends WebView {
    private int height = -1;

    public NewsWebView(Context context, int height) {
        super(context);
        this.height = height;
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(height < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The height spec is ignored, so the parent cannot shrink or grow it.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
