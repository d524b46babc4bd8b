/*
 * Spinner adapter over the string array of dosage units, loaded once in the constructor. getView
 * draws the closed spinner and getDropDownView draws each row of the open list. Each inflates its
 * own layout only when no view is given for reuse, and keeps the found TextView in the view's tag.
 * Both render the item at position 0 with its text disabled, and the dosage view treats that entry
 * as no unit chosen.
 */
package com.ixlato.lib.medicine.ui.manage.dosage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.medicine.R;

import java.util.Arrays;

public class MmDosageAdapter extends DhBaseAdapter<String> implements SpinnerAdapter {

    public MmDosageAdapter(@NonNull Context context) {
        super(context);
        addAll(Arrays.asList(context.getResources().getStringArray(R.array.mm_dosage_units)), true, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled view already carries the holder set below, so it needs no new inflate or
            // findViewById.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.mm_setup_spinner_dosage_adapter_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));
        holder.tv.setEnabled(position != 0);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolderDropDown holder;
        if (convertView != null) {
            // This cast relies on the view coming from this method, since dropdown rows keep a
            // different holder type than getView rows.
            holder = (ViewHolderDropDown) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.mm_setup_spinner_dosage_dropdown_adapter_item, parent, false);
            holder = new ViewHolderDropDown(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));
        holder.tv.setEnabled(position != 0);
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv;

        public ViewHolder(View view) {
            tv = view.findViewById(R.id.mmSetupSpinnerDosageTv);
        }
    }

    private static class ViewHolderDropDown {
        private TextView tv;
        public ViewHolderDropDown(View view) {
            tv = view.findViewById(R.id.mmSetupSpinnerDosageDropdownTv);
        }
    }
}
