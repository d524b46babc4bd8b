/*
 * Shows the drawer as a list of links loaded by its presenter and routes taps on them. After the
 * views exist, onActivityCreated asks the presenter for links, which arrive through setLinks into
 * the list adapter; the progress view and error toast follow the presenter's calls. Tapping the
 * title image posts a close event on the default EventBus. Tapping a row opens settings, runs a
 * contact action, or confirms and then opens the link's URL in a viewer.
 */
package com.ixlato.nationwide.ui.drawer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.analytics.drawer.DrawerClickEvent;
import com.ixlato.nationwide.model.DrawerLink;
import com.ixlato.nationwide.ui.NationwidePreferenceActivity;
import com.ixlato.nationwide.utils.ContactUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Class defines Fragment containing drawer.
 */
public class FragmentDrawer extends MvpFragment<DrawerContract.View, DrawerContract.Presenter> implements View.OnClickListener, AdapterView.OnItemClickListener, DrawerContract.View {
    public static final String TAG = "FragmentDrawer";
    private static final String EVENT_QUICK_LINK = "quick_link_clicked";
    private DrawerArrayAdapter mAdapter;
    private ListView mList;
    private ImageView mImgTitle;
    private View mLoadingView;

    /**
     * The position is stored under the selected_position argument; the no-argument factory passes
     * -1.
     */
    public static FragmentDrawer newInstance(int selected) {
        FragmentDrawer fragment = new FragmentDrawer();
        Bundle args = new Bundle();
        args.putInt("selected_position", selected);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentDrawer newInstance() {
        return newInstance(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment, container, false);
        mList = (ListView) view.findViewById(R.id.drawerList);
        mImgTitle = (ImageView) view.findViewById(R.id.drawerIvTitle);
        mLoadingView = view.findViewById(R.id.drawerViewLoading);

        // The adapter and listeners are in place before onActivityCreated triggers the load, so
        // setLinks has an adapter to fill.
        mImgTitle.setOnClickListener(this);
        mAdapter = new DrawerArrayAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is asked only after onCreateView has created mAdapter and mLoadingView,
        // which its callbacks touch.
        getPresenter().getLinks();
    }

    @Override
    public DrawerContract.Presenter createPresenter() {
        return DrawerPresenter.newInstance(getContext());
    }

    @Override
    public void setLinks(List<DrawerLink> links) {
        // May run more than once per load, first with cached links and then with fresh ones.
        mAdapter.addAll(links, true, true);
    }

    @Override
    public void showProgress(boolean show) {
        DhUtils.setViewVisibility(mLoadingView, show);
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.drawerIvTitle:
                // HomeActivity subscribes to this event and closes the drawer.
                EventBus.getDefault().post(new DrawerClickEvent(DrawerClickEvent.EVENT_CLOSE_DRAWER));
                break;
        }
    }

    /**
     * Backend links have non-negative ids and open a URL after confirmation. Negative ids belong
     * to the locally created entries and go to ContactUtils. Every path except ID_SETTINGS sends an
     * analytics event.
     */
    public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long rowId) {
        boolean isContactLink = false;
        // The settings check comes before the negative-id check, so it wins whatever value
        // ID_SETTINGS has.
        DrawerLink link = mAdapter.getItem(position);
        // ID_SETTINGS opens the preference screen and returns before any analytics event is sent.
        if(link.getId() == ContactUtils.ID_SETTINGS) {
            startActivity(new Intent(getActivity(), NationwidePreferenceActivity.class));
            return;
        } else if(link.getId() < 0) {
            // handle non-backend predefined items - call, email etc
            isContactLink = true;
            ContactUtils.handleContactClick(link.getId(), getActivity());
        }
        String linkTitle = link.getTitle();
        // Builds the event label from the title, e.g. "Pay My Bill" becomes "pay_my_bill"; the
        // lowercasing uses the default locale.
        linkTitle = linkTitle.toLowerCase().replaceAll(" ", "_");
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_QUICK_LINK, linkTitle, null));
        // only show alert if it's not a contact link
        if (!isContactLink) {
            launchUrlFromDrawerLink(link);
        }
    }

    /**
     * Asks for confirmation first. Only the OK button builds an ACTION_VIEW intent from the link's
     * URL, while Cancel, with no listener, just closes the dialog.
     */
    private void launchUrlFromDrawerLink(final DrawerLink link) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dashboard_alert_title)
                .setMessage(R.string.dashboard_alert_message)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = link.getUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the parsed URL.
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Renders each link as a single text row showing its title, using the items and inflater
     * provided by the base adapter.
     */
    private static class DrawerArrayAdapter extends DhBaseAdapter<DrawerLink> {

        public DrawerArrayAdapter(Context context) {
            super(context);
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its TextView cached in a ViewHolder tag. A recycled row
            // reuses that holder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.drawer_recycler_item, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.drawerRecyclerItemTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DrawerLink item = items.get(position);

            holder.text.setText(item.getTitle());
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
