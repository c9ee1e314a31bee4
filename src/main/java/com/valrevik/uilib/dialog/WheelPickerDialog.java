/*
 * Embeds a StringPicker wheel with text size 16 in the base dialog; setItems loads the strings and
 * the starting index, and getSelectedPosition reads back the picker's current index, for example
 * from a button listener.
 */
package com.valrevik.uilib.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valrevik.uilib.R;
import com.valrevik.uilib.widget.StringPicker;

import java.util.List;

public class WheelPickerDialog extends BaseDialog {
    private View rootView;
    private StringPicker picker;

    public WheelPickerDialog(Context context) {
        super(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_picker, null, true);
        this.picker = (StringPicker) this.rootView.findViewById(R.id.picker);
        this.picker.setTextSize(16.0f);
        this.picker.applyStyle();
        addContent(this.rootView);
    }

    public WheelPickerDialog setItems(List<String> items, int initialPos) {
        // Items go in first so that the initial position indexes the new list.
        this.picker.setItems(items);
        this.picker.setInitPosition(initialPos);
        return this;
    }

    public int getSelectedPosition() {
        return this.picker.getSelectedItem();
    }
}
