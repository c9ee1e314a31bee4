/*
 * Builds a framed dialog from the dialog_base layout: the constructor inflates it, gives its first
 * child a white rounded background, looks up the title, content container and two buttons, and
 * installs the tree as the window content. Subclasses then append their own views through
 * addContent, and callers fill in the title and buttons afterwards. Until a listener is supplied,
 * both buttons just dismiss the dialog.
 */
package com.valrevik.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevik.uilib.R;
import com.valrevik.uilib.drawable.RoundRectDrawable;

public class BaseDialog extends Dialog {
    protected Context context;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private LinearLayout contentContainer;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonContainer;
    /**
     * Default action for both buttons, reinstated whenever a button setter receives a null
     * listener.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDialog.this.dismiss();
        }
    };

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_base, null, true);
        // Only child 0 gets the rounded background, so the layout's first child must be the
        // visible frame; the radius 12 reaches drawRoundRect unscaled.
        this.rootLayout.getChildAt(0).setBackground(new RoundRectDrawable(12.0f));
        this.titleView = (TextView) this.rootLayout.findViewById(R.id.title);
        this.contentContainer = (LinearLayout) this.rootLayout.findViewById(R.id.base_dialog_content_view_container);
        this.positiveButton = (TextView) this.rootLayout.findViewById(R.id.ok);
        this.positiveButton.setOnClickListener(this.dismissClickListener);
        this.negativeButton = (TextView) this.rootLayout.findViewById(R.id.cancel);
        this.negativeButton.setOnClickListener(this.dismissClickListener);
        this.buttonContainer = this.rootLayout.findViewById(R.id.button_container);
        // It must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.rootLayout);
    }

    /**
     * Each call appends below the views added earlier, in call order.
     */
    public void addContent(View contentView) {
        this.contentContainer.addView(contentView);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        // Setting either button shows the shared container.
        this.buttonContainer.setVisibility(View.VISIBLE);
        this.positiveButton.setText(text);
        // A custom listener replaces dismissal entirely, so it must call dismiss itself if the
        // dialog should close.
        if (listener == null) {
            this.positiveButton.setOnClickListener(this.dismissClickListener);
        } else {
            this.positiveButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.buttonContainer.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        if (listener == null) {
            this.negativeButton.setOnClickListener(this.dismissClickListener);
        } else {
            this.negativeButton.setOnClickListener(listener);
        }
    }

    /**
     * Writes to the layout's own TextView, since FEATURE_NO_TITLE removes the window's title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
    }
}
