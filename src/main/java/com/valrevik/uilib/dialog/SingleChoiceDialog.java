/*
 * Shows a vertical list of radio buttons, one per string, in the base dialog's content area;
 * setItems creates them and forwards each check change to a DialogInterface listener as this
 * dialog plus the item index. Buttons are appended, so calling setItems again adds a second list
 * after the first.
 */
package com.valrevik.uilib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrevik.uilib.R;
import com.valrevik.uilib.widget.RadioButton;

public class SingleChoiceDialog extends BaseDialog {
    private LinearLayout radioGroup;
    private DialogInterface.OnClickListener choiceListener;
    private View rootView;

    public SingleChoiceDialog(Context context) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_single_item_select, null, true);
        this.radioGroup = (LinearLayout) this.rootView.findViewById(R.id.radio_group);
        addContent(this.rootView);
    }

    /**
     * checkItem is a zero-based index; a value outside the items, such as -1, leaves every button
     * unchecked.
     */
    public SingleChoiceDialog setItems(final DialogInterface.OnClickListener listener, int checkItem, String... items) {
        this.choiceListener = listener;
        int position = 0;
        for (String item : items) {
            // Final copy of the loop counter for the listener to capture; with items A and B, the
            // second button reports 1.
            final int i = position;
            RadioButton radioButton = new RadioButton(this.context);
            radioButton.setText(item);
            radioButton.setPaddingDp(0, 8, 0, 8);
            if (position == checkItem) {
                radioButton.setChecked(true);
            }
            radioButton.setOnCheckChangedListener(new RadioButton.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(RadioButton button, boolean isChecked) {
                    // Fires on any change, checked or unchecked, because isChecked is not
                    // consulted.
                    listener.onClick(SingleChoiceDialog.this, i);
                }
            });
            this.radioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            position++;
        }
        return this;
    }
}
