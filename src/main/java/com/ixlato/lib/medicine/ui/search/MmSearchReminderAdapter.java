/*
 * Renders one status line per dosage reminder of a medicine. Each line is built from a localized
 * format string parsed as HTML, with an alarm icon at the end side when the reminder is active. A
 * line whose title, amount or unit is empty gets no text.
 */
package com.ixlato.lib.medicine.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;

/**
 * Adapter for the search medicine activity, showing the status
 * of its reminders, if any. Intended to be nested inside a
 * {@link MmSearchAdapter}.
 */
public class MmSearchReminderAdapter
        extends DhBaseRecyclerAdapter<IDosageItem, MmSearchReminderAdapter.ViewHolder>{

    public MmSearchReminderAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // There is one row layout, so the view type is ignored.
        return new ViewHolder(inflater.inflate(R.layout.mm_recycler_item_search_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setup(getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStatus;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvStatus = itemView.findViewById(R.id.mmRecyclerItemSearchReminderTvStatus);
        }

        public void setup(IDosageItem item) {
            Context context = itemView.getContext();

            // The drawable is set on every bind, and to null when inactive, so a recycled view
            // never keeps an icon from a previous item.
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    item.isActive() ?
                            DhUtils.getDrawableFromAttrs(context, R.attr.mm_ic_alarm_on)
                            : null,
                    null
            );

            String title = item.getTitle();
            String dosageAmount = item.getDosageAmount();
            String dosageUnit = item.getDosageUnit();

            // If any one of the three parts is empty, the text is cleared, while the icon set
            // above still applies.
            if (DhUtils.isEmpty(title)
                    || DhUtils.isEmpty(dosageAmount)
                    || DhUtils.isEmpty(dosageUnit)) {
                tvStatus.setText(null);
            }
            else {
                String formatted;

                // A reminder that is set up also passes its days of week and time, as the fourth
                // and fifth format arguments. Otherwise only title, amount and unit are passed.
                if(item.isReminderSetup()) {
                    formatted = context.getString(R.string.mm_search_item_reminder_on,
                            title,
                            dosageAmount,
                            dosageUnit,
                            item.getDisplayDaysOfWeek(context),
                            item.getDisplayTime());
                }
                else {
                    formatted = context.getString(R.string.mm_search_item_reminder_off,
                            title, dosageAmount, dosageUnit);
                }

                // The format strings are parsed as HTML, so any markup they contain is rendered in
                // the status text.
                tvStatus.setText(DhUtils.fromHtml(formatted));
            }
        }
    }
}
