/*
 * Shows dosage items in a RecyclerView. Each row is a MmSetupViewDosage created in code and bound
 * with its item, its adapter position and the one FrequencyListener given at construction, so time
 * clicks and reminder toggles from every row reach the same listener.
 */
package com.ixlato.lib.medicine.ui.manage.dosage;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.medicine.models.IDosageItem;

import java.util.List;

public class MedicationDosageReminderAdapter extends DhBaseRecyclerAdapter<IDosageItem, MedicationDosageReminderAdapter.ViewHolder> {

    private MmSetupViewDosage.FrequencyListener frequencyListener;

    public MedicationDosageReminderAdapter(Context context, MmSetupViewDosage.FrequencyListener listener) {
        super(context);

        frequencyListener = listener;
    }

    @NonNull
    @Override
    public MedicationDosageReminderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new MmSetupViewDosage(getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull MedicationDosageReminderAdapter.ViewHolder holder, int position) {
        holder.setup(getItem(position), position, frequencyListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull MmSetupViewDosage view) {
            super(view);
        }

        public void setup(IDosageItem item, int position, MmSetupViewDosage.FrequencyListener frequencyListener) {
            ((MmSetupViewDosage) itemView).onBindView(item, position, frequencyListener);
        }
    }

    /**
     * Swaps the element at position in the list from getItems for dosageItem at the same index,
     * then hands that list to addItems. A null list returns early. A position outside 0..size-1
     * matches no index, so the list goes to addItems unchanged.
     */
    public void updateItem(IDosageItem dosageItem, int position) {
        List<IDosageItem> data = getItems();
        if (data == null) return;
        int count = data.size();
        for (int p = 0; p < count; p++) {
            if (p == position) {
                data.remove(p);
                data.add(p, dosageItem);
                break;
            }
        }
        addItems(data);
    }
}
