/*
 * A bar built from an inflated layout holding a title text and a clickable icon. Each constructor
 * calls init, which inflates the layout into this view, takes the icon from the styled attribute
 * or falls back to the action_bar_back drawable, and binds the title and icon views. The setters
 * then push their values straight into those views.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevik.uilib.R;

public class ActionBar extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;

    private String title = "";

    private Drawable icon;
    private OnClickListener iconClickListener;

    public ActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Field initialisers run before init, so title is still empty when the view is first shown;
     * any real title arrives later through setTitle.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true);
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.zbActionBar);
            icon = ta.getDrawable(R.styleable.zbActionBar_zbab_icon);
            if(icon == null)
                icon = getResources().getDrawable(R.drawable.action_bar_back);
            // The TypedArray is recycled only after the drawable has been read from it.
            ta.recycle();
        }else{
            icon = getResources().getDrawable(R.drawable.action_bar_back);
        }
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.arrow);
        titleView.setText(title);
        iconView.setImageDrawable(icon);
    }

    public void setTitle(String title){
        this.title = title;
        if(titleView != null)
            titleView.setText(this.title);
    }

    public void setIconClickListener(OnClickListener iconClickListener){
        // The listener is kept in a field but only applied here, to the icon view found by init.
        this.iconClickListener = iconClickListener;
        if(iconView != null)
            iconView.setOnClickListener(this.iconClickListener);
    }
}
