package com.ixlato.lib.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixlato.lib.component.R;

/**
 * Spinner adapter over plain strings. By default the first item is treated as a hint and drawn
 * disabled.
 */
public class DhStringSpinnerAdapter extends DhBaseAdapter<String> implements SpinnerAdapter {

    private boolean mShowHintSelection;

    private int mPickerId;
    private int mPickerDropdownId;

    public DhStringSpinnerAdapter(Context context) {
        this(context, true);
    }

    public DhStringSpinnerAdapter(Context context, boolean showHintSelection) {
        super(context);
        mShowHintSelection = showHintSelection;

        mPickerId = R.layout.dh_view_picker;
        mPickerDropdownId = R.layout.dh_view_picker_dropdown;
    }

    /**
     * Advanced constructor allowing custom layouts
     * @param context The context
     * @param showHintSelection Disable the very first item as a hint
     * @param pickerId The layout ID for the normal view. Needs to contain a TextView with id @+id/dh_string_picker_tv
     * @param pickerDropdownId The layout ID for the dropdown view. Needs to contain a TextView with id @+id/dh_string_picker_tv
     */
    public DhStringSpinnerAdapter(Context context, boolean showHintSelection, int pickerId, int pickerDropdownId) {
        this(context, showHintSelection);
        // Overrides the default layouts that the delegated constructor just set.
        mPickerId = pickerId;
        mPickerDropdownId = pickerDropdownId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled view carries the ViewHolder that was attached as its tag when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(mPickerId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));
        if (mShowHintSelection) {
            // In hint mode only position 0 is disabled. Every other position is enabled again,
            // because views are recycled.
            holder.tv.setEnabled(position != 0);
        } else {
            holder.tv.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(mPickerDropdownId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));
        if (mShowHintSelection) {
            holder.tv.setEnabled(position != 0);
        } else {
            holder.tv.setEnabled(true);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv;

        public ViewHolder(View v) {
            // The layout root may itself be the TextView. Otherwise the layout must contain
            // dh_string_picker_tv.
            if (v instanceof TextView) {
                tv = (TextView) v;
            } else {
                tv = (TextView) v.findViewById(R.id.dh_string_picker_tv);
            }
        }
    }

    public int getPositionFromDisplay(String disp) {
        // Matches with equals and returns -1 when no item matches or none were added yet.
        return items == null ? -1 : items.indexOf(disp);
    }

    /**
     * No notifyDataSetChanged is called here, so views already shown keep their enabled state
     * until they are rebound.
     */
    public void setShowHintSelection(boolean showHintSelection) {
        mShowHintSelection = showHintSelection;
    }
}
