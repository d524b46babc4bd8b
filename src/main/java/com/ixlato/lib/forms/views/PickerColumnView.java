/*
 * Shows one titled column of a picker: a title TextView above a StringPicker filled with a list of
 * strings. The list is also kept in mValues, so a value can be selected by its text as well as by
 * its position. setValue passes the old and new values to the picker's change listener whenever
 * one is registered.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;

import me.parkerwilliams.stringpicker.StringPicker;

/**
 * Provide single column in represented datasets.
 */

public class PickerColumnView extends LinearLayout {
    private StringPicker mPicker;
    private TextView mTvTitle;
    private ArrayList<String> mValues;

    public PickerColumnView(Context context, ArrayList<String> values, String title) {
        super(context);
        // build inflates the layout and finds the child views, so it must run before setup uses
        // them.
        build();
        setup(values, title);
    }

    private void build() {
        LayoutInflater.from(getContext()).inflate(R.layout.dh_form_entry_hours_minutes_dialog, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mTvTitle = (TextView) findViewById(R.id.dh_form_entry_picker_column_tv_title);
        mPicker = (StringPicker) findViewById(R.id.dh_form_entry_picker_column_picker);
    }

    public void setup(ArrayList<String> values, String title) {
        mValues = values;
        mPicker.setValues(values);
        mTvTitle.setText(title);
    }

    public void setValue(int pos) {
        // With a listener present, the values before and after setCurrent are read and passed to
        // it directly.
        if (mPicker.getOnValueChangeListener() != null) {
            final String oldVal = mPicker.getCurrentValue();
            mPicker.setCurrent(pos);
            final String newVal = mPicker.getCurrentValue();
            mPicker.getOnValueChangeListener().onValueChanged(mPicker, oldVal, newVal);
        } else {
            mPicker.setCurrent(pos);
        }
    }

    public void setValue(String text) {
        findAndSetValue(text);
    }

    private boolean findAndSetValue(String text) {
        // Linear search; the first equal entry wins, and no match leaves the selection unchanged.
        for (int i = 0, len = mValues.size(); i < len; i++) {
            String val = mValues.get(i);
            if (DhUtils.equals(text, val)) {
                setValue(i);
                return true;
            }
        }
        return false;
    }

    public String getValue() {
        return mPicker.getCurrentValue();
    }

    public int getPosition() {
        return mPicker.getCurrent();
    }

    public StringPicker getPicker() {
        return mPicker;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Replaces the entries without changing the title, keeping mValues in step with the picker for
     * text lookups.
     */
    public void setColumn(ArrayList<String> column) {
        mValues = column;
        mPicker.setValues(mValues);
    }

    public void setValueBest(String val, int valPos) {
        // Falls back to the position when the text is not found in the column, for example after
        // the list has been replaced.
        if (!findAndSetValue(val)) {
            setValue(valPos);
        }
    }
}
