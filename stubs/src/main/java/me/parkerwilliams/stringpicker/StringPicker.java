/*
 * Stand-in for me.parkerwilliams.stringpicker.StringPicker, a wheel that picks one text out of a
 * list, which no registry serves. It holds the members that lib/forms (PickerColumnView,
 * PickerView) and lib/alarms (DhAlarmDialogAdd, DhAlarmDialogDayPicker) call: set the values, set
 * and read the current one by index or by text, and a listener told of each change with the old
 * and new text. The wheel itself is a platform NumberPicker showing the values.
 */
package me.parkerwilliams.stringpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringPicker extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChanged(StringPicker picker, String oldVal, String newVal);
    }

    private final NumberPicker picker;
    private List<String> values = new ArrayList<>();
    private OnValueChangeListener listener;

    public StringPicker(Context context) {
        this(context, null);
    }

    public StringPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StringPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChanged(StringPicker.this, valueAt(oldVal), valueAt(newVal));
                }
            }
        });
    }

    public void setValues(List<String> newValues) {
        values = newValues == null ? new ArrayList<String>() : new ArrayList<>(newValues);
        int current = Math.min(picker.getValue(), Math.max(values.size() - 1, 0));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        if (!values.isEmpty()) {
            picker.setDisplayedValues(values.toArray(new String[0]));
        }
        picker.setValue(current);
    }

    public void setValues(String[] newValues) {
        setValues(newValues == null ? null : Arrays.asList(newValues));
    }

    /** Selects the value at index; the listener is not told, as with a change made in code. */
    public void setCurrent(int index) {
        picker.setValue(index);
    }

    /** Selects the first value equal to text; an unknown text leaves the selection. */
    public void setCurrent(String text) {
        int index = values.indexOf(text);
        if (index >= 0) {
            setCurrent(index);
        }
    }

    public int getCurrent() {
        return picker.getValue();
    }

    public String getCurrentValue() {
        return valueAt(picker.getValue());
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        listener = onValueChangeListener;
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return listener;
    }

    private String valueAt(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }
}
