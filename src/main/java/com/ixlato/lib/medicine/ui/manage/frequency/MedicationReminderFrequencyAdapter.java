/*
 * Backs the frequency list and keeps the Every row and the seven weekday rows consistent with each
 * other. Selection lives in each item's own flag rather than in the adapter. toggleSelection
 * updates those flags and notifies the affected rows, and getSelectedItems scans the flags to
 * build the result that the fragment turns into day codes. Checkbox changes in a bound row feed
 * back into toggleSelection through the view holder.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhMultiSelectionListener;
import com.ixlato.lib.medicine.R;

import java.util.ArrayList;
import java.util.List;

public class MedicationReminderFrequencyAdapter extends DhBaseRecyclerAdapter<IFrequency, RecyclerView.ViewHolder> implements DhMultiSelectionListener<IFrequency> {

    /**
     * Layout resource ids double as view types, so onCreateViewHolder matches against them
     * directly.
     */
    private static int VIEW_TYPE_DAY = R.layout.mm_setup_reminder_frequency_recycler_item;

    private static int VIEW_TYPE_DIVIDER = R.layout.mm_setup_reminder_frequency_item_divider;

    public MedicationReminderFrequencyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        IFrequency item = getItem(position);
        if (item instanceof FrequencyEvery || item instanceof FrequencyDay) {
            return VIEW_TYPE_DAY;
        } else if (item instanceof FrequencyDivider) {
            return VIEW_TYPE_DIVIDER;
        }

        // Any other IFrequency type gets 0, which onCreateViewHolder rejects with an exception.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_DAY == viewType) {
            return new DayViewHolder(inflater.inflate(R.layout.mm_setup_reminder_frequency_recycler_item, parent, false));
        } else if (VIEW_TYPE_DIVIDER == viewType) {
            return new DividerViewHolder(inflater.inflate(R.layout.mm_setup_reminder_frequency_item_divider, parent, false));
        }

        throw new IllegalArgumentException("Error viewType: " + viewType + " is not supported");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IFrequency item = getItem(position);

        if (holder instanceof DayViewHolder) {
            DayViewHolder frequencyHolder = (DayViewHolder) holder;
            frequencyHolder.setup(item, position);
        }
    }

    @Override
    public void toggleSelection(int position) {
        IFrequency frequency = getItem(position);
        if (frequency instanceof FrequencyEvery) {
            toggleEveryItem(!frequency.isSelected());
        } else {
            unCheckEveryItem();

            frequency.setSelected(!frequency.isSelected());
            notifyItemChanged(position);

            if (getSelectedItems().size() == 7) {
                // All seven days are checked, so check EVERY as well
                toggleEveryItem(true);
            }
        }
    }

    /**
     * Only rows whose flag actually changes are notified, so an Every row that is already
     * unchecked is not rebound.
     */
    private void unCheckEveryItem() {
        List<IFrequency> items = getItems();
        if (items == null) {
            return;
        }

        IFrequency item;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            item = items.get(i);
            if (item instanceof FrequencyEvery) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    private void toggleEveryItem(boolean select) {
        List<IFrequency> items = getItems();
        if (items == null) {
            return;
        }

        IFrequency item;
        int itemCount = items.size();
        // Every row gets the new state and is rebound; the divider's setter ignores the value, so
        // the divider stays unselected.
        for (int i = 0; i < itemCount; i++) {
            item = items.get(i);
            if (item instanceof FrequencyEvery) {
                item.setSelected(select);
                notifyItemChanged(i);
            } else {
                item.setSelected(select);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void clearSelection() {
        List<IFrequency> items = getItems();
        if (items == null) {
            return;
        }

        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            items.get(i).setSelected(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getSelectedItemCount() {
        return getSelectedItems().size();
    }

    @Override
    public ArrayList<IFrequency> getSelectedItems() {
        List<IFrequency> items = getItems();
        ArrayList<IFrequency> selectedItems = new ArrayList<>();
        if (items == null) {
            return selectedItems;
        }

        IFrequency item;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            item = items.get(i);
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    private static class DividerViewHolder extends RecyclerView.ViewHolder {


        private DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class DayViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private CheckBox cbDay;

        private TextView tvName;

        private int position;

        public DayViewHolder(View itemView) {
            super(itemView);
            cbDay = itemView.findViewById(R.id.mmSetupReminderFrequencyCb);
            tvName = itemView.findViewById(R.id.mmSetupReminderFrequencyTv);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MedicationReminderFrequencyAdapter.this.toggleSelection(position);
        }

        public void setup(IFrequency item, int position) {
            // The position is captured at bind time, and the checkbox listener uses it to toggle
            // the matching item.
            this.position = position;

            tvName.setText(item.getName());

            // The listener is detached while the checkbox is set from the item; otherwise
            // setChecked would fire onCheckedChanged and toggle the item again during binding.
            cbDay.setOnCheckedChangeListener(null);
            cbDay.setChecked(item.isSelected());
            cbDay.setOnCheckedChangeListener(this);
        }
    }

}
