/*
 * Builds a horizontal, centred row of PickerColumnView children, one for each column of string
 * options. The generic picker adds one titled column per header. The quantity picker adds three
 * columns: whole, fractional and unit. When the unit changes, the whole and fractional columns are
 * reloaded from the option lists at the new unit's index, and their previous selections are
 * restored where possible. getValues, setValues and getPicker address children by position, and
 * getValues and setValues cast every child to PickerColumnView.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.List;

import me.parkerwilliams.stringpicker.StringPicker;

public class PickerView extends LinearLayout {

  public static PickerView newInstanceQuantityPicker(Context context, ArrayList<ArrayList<String>> columnsWhole,
      ArrayList<ArrayList<String>> columnsFractional, ArrayList<String> units, String headerWhole, String headerUnit) {
    return new PickerView(context, columnsWhole, columnsFractional, units, headerWhole, headerUnit);
  }

  public static PickerView newInstancePicker(Context context, ArrayList<ArrayList<String>> columns, ArrayList<String> headers) {
    return new PickerView(context, columns, headers);
  }

  private PickerView(Context context, ArrayList<ArrayList<String>> columns, ArrayList<String> headers) {
    super(context);
    // build runs first so the layout is empty and set to horizontal, centred before any columns
    // are added.
    build();
    setupPicker(columns, headers);
  }

  private PickerView(Context context, ArrayList<ArrayList<String>> columnsWhole, ArrayList<ArrayList<String>> columnsFractional,
      ArrayList<String> units, String headerWhole, String headerUnit) {
    super(context);
    build();
    setupQuantityPicker(columnsWhole, columnsFractional, units, headerWhole, headerUnit);
  }

  private void build() {
    removeAllViews();
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  private void setupPicker(ArrayList<ArrayList<String>> columns, ArrayList<String> headers) {
    // Each column needs exactly one header, so three columns with two headers throws here before
    // any view is added.
    if (columns.size() != headers.size()) {
      throw new IllegalStateException("ERROR columns and titles size do not match columns: " + columns.size() + " titles: " + headers.size());
    }
    removeAllViews();
    int size = columns.size();
    for (int idx = 0; idx < size; idx++) {
      ArrayList<String> col = columns.get(idx);
      // Only the last column skips the right padding, so space appears between columns but not
      // after the final one.
      boolean addPadding = idx != (size - 1);
      addView(createColumn(headers.get(idx), col, addPadding));
    }
  }

  private void setupQuantityPicker(ArrayList<ArrayList<String>> columnsWhole, final ArrayList<ArrayList<String>> columnsFractional,
      ArrayList<String> units, String wholeHeader, String unitHeader) {
    // Both columns start from index 0 of their lists, which pairs them with the first unit.
    // columnsWhole and columnsFractional must hold one list per entry in units, in the same order.
    // The fractional column gets an empty title.
    final PickerColumnView pickerWhole = createColumn(wholeHeader, columnsWhole.get(0), true);
    final PickerColumnView pickerFactional = createColumn("", columnsFractional.get(0), true);
    final PickerColumnView unitPicker = createColumn(unitHeader, units, false);
    addView(pickerWhole);
    addView(pickerFactional);
    addView(unitPicker);

    unitPicker.getPicker().setOnValueChangeListener(new StringPicker.OnValueChangeListener() {
      @Override
      public void onValueChanged(StringPicker picker, String oldVal, String newVal) {
        // Reselecting the same unit leaves both columns unchanged.
        if (DhUtils.equals(oldVal, newVal)) return;

        // The current values and positions are read before setColumn swaps the option lists,
        // because the new lists replace what these getters would return.
        final String fractionalValue = pickerFactional.getValue();
        final int fractionalPosition = pickerFactional.getPosition();

        final String wholeValue = pickerWhole.getValue();
        final int wholePosition = pickerWhole.getPosition();

        // The unit's index picks the matching lists: selecting the second unit (index 1) loads
        // columnsWhole.get(1) and columnsFractional.get(1).
        int newIndex = picker.getCurrent();
        pickerFactional.setColumn(columnsFractional.get(newIndex));
        pickerWhole.setColumn(columnsWhole.get(newIndex));

        // Each column is given both its old value and its old position, so it can fall back when
        // that value is missing from the new list.
        pickerFactional.setValueBest(fractionalValue, fractionalPosition);
        pickerWhole.setValueBest(wholeValue, wholePosition);
      }
    });
  }

  private PickerColumnView createColumn(String title, ArrayList<String> subOptionList, boolean addPadding) {
    PickerColumnView column = new PickerColumnView(getContext(), subOptionList, title);
    // The large padding dimension is applied on the right side only.
    if (addPadding)
      column.setPadding(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_large), 0);
    return column;
  }

  /* Public Methods */
  public ArrayList<String> getValues() {
    // Values come back in child order, left to right, one entry per column.
    ArrayList<String> rtn = new ArrayList<String>();

    int size = getChildCount();

    for (int idx = 0; idx < size; idx++) {

      PickerColumnView picker = (PickerColumnView) getChildAt(idx);
      rtn.add(picker.getValue());
    }
    return rtn;
  }

  /**
   * values needs at least as many entries as there are columns, or List.get throws
   * IndexOutOfBoundsException. Extra entries are ignored.
   */
  public void setValues(List<String> values) {
    int childCount = getChildCount();
    for (int idx = 0; idx < childCount; idx++) {
      PickerColumnView picker = (PickerColumnView) getChildAt(idx);
      picker.setValue(values.get(idx));
    }
  }

  /**
   * There is no bounds check here, and ViewGroup.getChildAt returns null for an index outside the
   * children.
   */
  public PickerColumnView getPicker(int index) {
    return (PickerColumnView) getChildAt(index);
  }

}
