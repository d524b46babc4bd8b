/*
 * Renders the find-a-doc list as RecyclerView rows. getItemViewType maps each item's class to a
 * ViewType id, and onCreateViewHolder builds the matching holder. The doctor and service header
 * rows share one layout, as do the two empty-state rows; their text is fixed when the holder is
 * created. onBindViewHolder tags each row view with its item and makes the adapter its click
 * listener. onClick reads that tag back, logs an analytics event for single bookmarked doctor or
 * service rows, and passes the item's launch intent to the OnItemClickedListener given at
 * construction.
 */
package com.ixlato.nationwide.ui.home.doc;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.home.HomeDividerItem;
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctor;
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctors;
import com.ixlato.nationwide.ui.home.doc.items.DocItemFavDoctorsEmpty;
import com.ixlato.nationwide.ui.home.doc.items.DocItemFavServicesEmpty;
import com.ixlato.nationwide.ui.home.doc.items.DocItemService;
import com.ixlato.nationwide.ui.home.doc.items.DocItemServices;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;
import com.ixlato.nationwide.ui.home.doc.views.DoctorItemView;

public class FindADocAdapter extends DhBaseRecyclerAdapter<IHomeDocItem, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Event name sent for each click on a single bookmarked doctor or service row; the other two
     * event arguments are passed as null.
     */
    private static final String EVENT_BOOKMARK_CLICKED = "bookmark_clicked";

    /**
     * Called without a null check in onClick, so it must be non-null whenever a row with a launch
     * intent can be clicked.
     */
    private OnItemClickedListener listener;

    public FindADocAdapter(Context context, OnItemClickedListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Ids returned by getItemViewType and switched on in onCreateViewHolder; the two must stay in
     * step, because an id without a creation branch throws there.
     */
    public interface ViewType {

        int DOCTORS = 1;
        int FAV_DOCTORS_EMPTY = 2;
        int FAV_DOCTOR = 3;
        int SERVICES = 4;
        int FAV_SERVICES_EMPTY = 5;
        int SERVICE = 6;
        int DIVIDER = 7;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header text is set here once rather than in onBindViewHolder. RecyclerView reuses a
        // holder only for rows of the same view type, so a DOCTORS holder never has to show
        // service text.
        if (viewType == ViewType.DOCTORS) {
            ViewHolderDoctors viewHolder =
                    new ViewHolderDoctors(getInflatedView(R.layout.home_doctors_recycler_item, parent));
            viewHolder.setupDoctors();
            return viewHolder;
        } else if (viewType == ViewType.FAV_DOCTORS_EMPTY) {
            ViewHolderFavEmpty viewHolder =
                    new ViewHolderFavEmpty(getInflatedView(R.layout.home_doctors_empty_recycler_item, parent));
            viewHolder.setupDoctors();
            return viewHolder;
        } else if (viewType == ViewType.FAV_DOCTOR) {
            // Built from the context rather than an inflated layout; onBindViewHolder casts this
            // holder's itemView to DoctorItemView, so that must be its root view.
            return new DocItemDoctor.ViewHolder(getContext());
        } else if (viewType == ViewType.SERVICES) {
            ViewHolderDoctors viewHolder =
                    new ViewHolderDoctors(getInflatedView(R.layout.home_doctors_recycler_item, parent));
            viewHolder.setupServices();
            return viewHolder;
        } else if (viewType == ViewType.FAV_SERVICES_EMPTY) {
            ViewHolderFavEmpty viewHolder =
                    new ViewHolderFavEmpty(getInflatedView(R.layout.home_doctors_empty_recycler_item, parent));
            viewHolder.setupServices();
            return viewHolder;
        } else if (viewType == ViewType.SERVICE) {
            return new DocItemService.ViewHolder(getInflatedView(R.layout.home_service_recycler_item, parent));
        } else if (viewType == ViewType.DIVIDER) {
            return new HomeDividerItem.ViewHolder(getInflatedView(R.layout.home_item_divider, parent));
        }

        // Reached for any viewType other than the seven ViewType constants.
        throw new IllegalStateException("Error no view holder for the viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is reset on every bind so a recycled row view carries its current item to
        // onClick; one listener, this adapter, serves all rows. Header and empty-state rows get no
        // per-item binding because their content came with the view type.
        IHomeDocItem item = getItem(position);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        // FIXME : do something less strange than this
        if (item instanceof DocItemDoctor && holder instanceof DocItemDoctor.ViewHolder) {
            ((DoctorItemView) holder.itemView).setDoctorItem((DocItemDoctor) item);
        } else if (item instanceof DocItemService && holder instanceof DocItemService.ViewHolder) {
            ((DocItemService.ViewHolder) holder).setup((DocItemService) item);
        } else if (item instanceof HomeDividerItem && holder instanceof HomeDividerItem.ViewHolder) {
            ((HomeDividerItem.ViewHolder) holder).setupFindADoc((HomeDividerItem)item);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * lets the layout root's params be resolved against it.
     */
    private View getInflatedView(@LayoutRes int viewTypeLayoutId, ViewGroup parent) {
        return inflater.inflate(viewTypeLayoutId, parent, false);
    }

    /**
     * The first matching instanceof check decides the type; for example a DocItemDoctor returns
     * FAV_DOCTOR (3). Any other item class throws.
     */
    @Override
    public int getItemViewType(int position) {
        IHomeDocItem item = getItem(position);
        if (item instanceof DocItemDoctors) {
            return ViewType.DOCTORS;
        } else if (item instanceof DocItemFavDoctorsEmpty) {
            return ViewType.FAV_DOCTORS_EMPTY;
        } else if (item instanceof DocItemDoctor) {
            return ViewType.FAV_DOCTOR;
        } else if (item instanceof DocItemServices) {
            return ViewType.SERVICES;
        } else if (item instanceof DocItemFavServicesEmpty) {
            return ViewType.FAV_SERVICES_EMPTY;
        } else if (item instanceof DocItemService) {
            return ViewType.SERVICE;
        } else if (item instanceof HomeDividerItem) {
            return ViewType.DIVIDER;
        }
        throw new IllegalStateException("Error item is not a supported view type");
    }

    @Override
    public void onClick(View view) {
        // The tag was set in onBindViewHolder; views without an IHomeDocItem tag are ignored.
        Object item = view.getTag();

        if (item != null && item instanceof IHomeDocItem) {
            // Only single doctor or service entries send the bookmark event; headers, empty rows
            // and dividers send none but can still launch an intent.
            if (item instanceof DocItemDoctor || item instanceof DocItemService) {
                DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_BOOKMARK_CLICKED, null, null));
            }
            // The intent is built from the application context. A null intent means the click does
            // nothing further.
            Intent intent = ((IHomeDocItem) item).getLaunchIntent(context.getApplicationContext());
            if (intent != null) {
                listener.onItemClicked(intent);
            }
        }
    }

    /**
     * Empty-state row with a single text view; after construction, setupDoctors or setupServices
     * must be called to choose its message, as onCreateViewHolder does.
     */
    public static class ViewHolderFavEmpty extends RecyclerView.ViewHolder {

        private TextView tvEmpty;

        public ViewHolderFavEmpty(View itemView) {
            super(itemView);

            tvEmpty = itemView.findViewById(R.id.homeDoctorsEmptyTv);
        }

        public void setupDoctors() {
            tvEmpty.setText(R.string.home_doc_fav_empty_doctors);
        }

        public void setupServices() {
            tvEmpty.setText(R.string.home_doc_fav_empty_services);
        }
    }

    /**
     * Header row with title, description and icon; setupDoctors and setupServices fill all three
     * with the doctor or the service set.
     */
    public static class ViewHolderDoctors extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDesc;
        private ImageView ivLogo;

        public ViewHolderDoctors(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.homeDoctorsTvTitle);
            tvDesc = itemView.findViewById(R.id.homeDoctorsTvDescription);
            ivLogo = itemView.findViewById(R.id.homeDoctorsIvLogo);
        }

        public void setupDoctors() {
            tvTitle.setText(R.string.home_doc_doctors);
            tvDesc.setText(R.string.home_doc_doctors_description);
            ivLogo.setImageResource(R.drawable.ic_doctor);
        }

        public void setupServices() {
            tvTitle.setText(R.string.home_doc_services);
            tvDesc.setText(R.string.home_doc_services_description);
            ivLogo.setImageResource(R.drawable.ic_services);
        }
    }

    /**
     * Implemented by the hosting fragment; it receives only non-null launch intents of clicked
     * rows.
     */
    public interface OnItemClickedListener {
        void onItemClicked(Intent launchIntent);
    }
}
