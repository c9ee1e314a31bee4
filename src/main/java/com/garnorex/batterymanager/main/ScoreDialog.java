/*
 * A rating dialog with five tappable stars, a close button and a caller-supplied submit button.
 * The constructor inflates and sizes the content, and the AlertDialog itself is created the first
 * time show runs. Tapping a star fills that star and all stars before it.
 */
package com.garnorex.batterymanager.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnorex.batterymanager.R;

public class ScoreDialog {

    private View contentView;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private ImageView star1, star2, star3, star4, star5;

    public ScoreDialog(@NonNull Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so it closes only through the close button, the submit listener, or
        // dismiss.
        dialogBuilder.setCancelable(false);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_score, null, true);
        contentView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is null until show runs, hence the check.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        star1 = (ImageView) contentView.findViewById(R.id.star1);
        star2 = (ImageView) contentView.findViewById(R.id.star2);
        star3 = (ImageView) contentView.findViewById(R.id.star3);
        star4 = (ImageView) contentView.findViewById(R.id.star4);
        star5 = (ImageView) contentView.findViewById(R.id.star5);

        star1.setOnClickListener(starClickListener);
        star2.setOnClickListener(starClickListener);
        star3.setOnClickListener(starClickListener);
        star4.setOnClickListener(starClickListener);
        star5.setOnClickListener(starClickListener);

        int width, height;
        // A square sized at 80% of the smaller screen side, e.g. 864 px on a 1080×1920 display. It
        // is centred in a wrapper layout that becomes the dialog's view.
        height = width = (int) (Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * 0.8);
        LinearLayout tempContainer = new LinearLayout(context);
        tempContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tempContainer.setGravity(Gravity.CENTER);
        tempContainer.addView(contentView, width, height);
        dialogBuilder.setView(tempContainer);
    }

    public ScoreDialog setSubmitListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.button).setOnClickListener(listener);
        return this;
    }

    public void show() {
        // The AlertDialog is created from the builder on the first call only, since its content
        // view can have one parent; later calls show the same dialog again.
        if (dialog == null) {
            dialog = dialogBuilder.create();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stars up to and including the tapped one get score_dialog_star1, and the rest get
            // score_dialog_star2. Tapping star3, for example, sets stars 1–3 to star1 and stars
            // 4–5 to star2, and star1 always gets star1.
            star1.setImageResource(R.drawable.score_dialog_star1);

            star2.setImageResource(v == star1 ? R.drawable.score_dialog_star2 : R.drawable.score_dialog_star1);

            star3.setImageResource(v == star1 || v == star2 ? R.drawable.score_dialog_star2 : R.drawable.score_dialog_star1);

            star4.setImageResource(v == star4 || v == star5 ? R.drawable.score_dialog_star1 : R.drawable.score_dialog_star2);

            star5.setImageResource(v == star5 ? R.drawable.score_dialog_star1 : R.drawable.score_dialog_star2);
        }
    };
}
