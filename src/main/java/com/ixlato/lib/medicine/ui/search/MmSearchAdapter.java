/*
 * Shows drug search results in a RecyclerView using four row layouts. getItemViewType maps each
 * item to a layout resource id, which also serves as the view type. onCreateViewHolder inflates
 * that layout into the matching holder. onBindViewHolder fills only search and added rows, because
 * empty and manual rows have fixed content. An added medicine row shows its name, purpose, an
 * optional pill image and a nested list of its dosage reminders.
 */
package com.ixlato.lib.medicine.ui.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.ui.pill.MmPillDisplayView;
import com.ixlato.lib.tooltips.DhToolTipView;

import java.util.List;

public class MmSearchAdapter extends DhBaseRecyclerAdapter<IDrug, RecyclerView.ViewHolder> {

    /**
     * Layout resource ids are used directly as view-type codes, so each type is distinct and can
     * be inflated straight from the view type.
     */
    private static final int TYPE_EMPTY = R.layout.mm_recycler_item_search_empty;
    private static final int TYPE_SEARCH = R.layout.mm_recycler_item_search;
    private static final int TYPE_ADDED = R.layout.mm_recycler_item_search_added;
    private static final int TYPE_MANUAL = R.layout.mm_recycler_item_search_manually;

    public MmSearchAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if(viewType == TYPE_SEARCH) {
            return new SearchHolder(inflater.inflate(TYPE_SEARCH, parent, false));
        } else if(viewType == TYPE_ADDED) {
            return new AddedHolder(inflater.inflate(TYPE_ADDED, parent, false));
        } else if(viewType == TYPE_MANUAL) {
            return new ManualHolder(inflater.inflate(TYPE_MANUAL, parent, false));
        } else if(viewType == TYPE_EMPTY) {
            return new EmptyHolder(inflater.inflate(TYPE_EMPTY, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: the two marker types are tested first. Any other item that
        // is not added, or is not an IMedicine, renders as a plain search row. For example, an
        // item that is added but only an IDrug still gets TYPE_SEARCH, since only an IMedicine
        // carries the pill and dosages an added row needs.
        final IDrug item = getItem(position);
        if (item instanceof EmptyMedicineItem) {
            return TYPE_EMPTY;
        } else  if(item instanceof ManualAddingDrugItem) {
            return TYPE_MANUAL;
        } else if(!item.isAdded() || !(item instanceof IMedicine)) {
            return TYPE_SEARCH;
        } else {
            return TYPE_ADDED;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only search and added rows have per-item data. The cast to IMedicine is covered by
        // getItemViewType returning TYPE_ADDED only for IMedicine items.
        if (holder.getItemViewType() == TYPE_SEARCH) {
            ((SearchHolder) holder).setup(getItem(position));
        } else if(holder.getItemViewType() == TYPE_ADDED) {
            ((AddedHolder) holder).setup((IMedicine) getItem(position));
        }
    }

    /**
     * The tooltip text and position are fixed, so they are set once when the holder is created
     * rather than on each bind.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
            final DhToolTipView toolTipView = itemView.findViewById(R.id.mmRecyclerItemSearchEmptyToolTipView);
            toolTipView.setTipPosition(Gravity.START | Gravity.TOP);
            toolTipView.setBodyText(R.string.mm_medicine_tooltip_started);
        }
    }

    /**
     * The manual-entry row has nothing to bind, so its holder only wraps the inflated view.
     */
    public static class ManualHolder extends RecyclerView.ViewHolder {

        public ManualHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each added row owns its own nested reminder adapter, created once with the holder and reused
     * when the holder is rebound.
     */
    public static class AddedHolder extends RecyclerView.ViewHolder {
        private MmPillDisplayView pillView;
        private TextView tvPurpose;
        private TextView tvName;
        private RecyclerView recycler;
        private MmSearchReminderAdapter adapter;

        public AddedHolder(final View itemView) {
            super(itemView);
            final Context context = itemView.getContext();

            pillView = itemView.findViewById(R.id.mmRecyclerItemSearchAddedMmPillDisplayView);
            pillView.setupAsSelector(false);

            tvPurpose = itemView.findViewById(R.id.mmRecyclerItemSearchAddedTvPurpose);
            tvName = itemView.findViewById(R.id.mmRecyclerItemSearchAddedTvName);

            recycler = itemView.findViewById(R.id.mmRecyclerItemSearchAddedRecyclerReminder);
            // The nested list is laid out vertically.
            recycler.setLayoutManager(new LinearLayoutManager(context));

            adapter = new MmSearchReminderAdapter(context);
            // With no item animator, reminder changes appear at once instead of animating when a
            // recycled row is rebound.
            recycler.setItemAnimator(null);
            recycler.setAdapter(adapter);
        }

        public void setup(IMedicine medicine) {
            tvPurpose.setText(medicine.getPurpose());
            tvName.setText(medicine.getName());

            pillView.setup(medicine.getPill());
            // Without a pill, the view is hidden with INVISIBLE, which keeps its space in the row
            // layout.
            DhUtils.setViewVisibility(pillView, medicine.getPill() != null, View.INVISIBLE);

            List<IDosageItem> reminders = medicine.getDosages();
            // The nested list's layout is unfrozen only while its items change, then frozen again
            // so its layout and scrolling stay suppressed.
            recycler.setLayoutFrozen(false);
            adapter.addItems(reminders);
            recycler.setLayoutFrozen(true);
            // The nested list is hidden when the medicine has no dosages.
            DhUtils.setViewVisibility(recycler, !DhUtils.isEmpty(reminders));
        }

    }

    /**
     * Search rows show only the drug name.
     */
    public static class SearchHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public SearchHolder(final View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.mmRecyclerItemSearchTvName);
        }

        public void setup(IDrug drug) {
            tvName.setText(drug.getName());
        }

    }

}
