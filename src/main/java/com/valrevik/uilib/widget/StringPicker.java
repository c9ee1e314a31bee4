/*
 * Wraps NumberPicker so that its values 0..n-1 index a list of strings. setItems fixes the range
 * and the labels, and setInitPosition and getSelectedItem work with those indexes. A text size
 * given to setTextSize only takes effect when applyStyle is called.
 */
package com.valrevik.uilib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 字符串滚轮选择器，基于系统的NumberPicker；选中项的序号即选择器的值
 */
public class StringPicker extends NumberPicker {
    //文字大小，单位sp
    private float textSize = 16f;

    public StringPicker(Context context) {
        super(context);
    }

    public StringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 记录文字大小（sp），applyStyle时生效
     */
    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void applyStyle() {
        // 选项不可编辑，只能滚动选择
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker takes pixels, so the stored sp value is converted with the display density;
        // for example, 16 sp at density 2 is 32 px.
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items) {
        // 先清空旧的显示值，否则最大值变大时数组长度不够
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[items.size()]));
    }

    public void setInitPosition(int position) {
        setValue(position);
    }

    /**
     * 选中项在setItems列表中的序号
     */
    public int getSelectedItem() {
        return getValue();
    }
}
