/*
 * Specializes the generic item list for services: the base class supplies the list, search field
 * and item clicks, while this fragment picks the service presenter, sets the search hint and
 * forwards clicks to its host. On attach it takes the host as its ActionListener. Once the
 * activity exists it sets the subtitle and logs a screen event. Each click logs a view event
 * carrying the service id before the host opens the service.
 */
package com.ixlato.nationwide.ui.services;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.ui.physicans.item.ItemBaseFragment;
import com.ixlato.nationwide.ui.physicans.item.ItemContract;
import com.ixlato.nationwide.ui.physicans.item.ItemPresenter;

public class ServicesFragment extends ItemBaseFragment<NWService> {
    private static final String EVENT_SERVICES = "services";
    private static final String EVENT_SERVICE_VIEWED = "event_service_viewed";
    public static final String TAG = "ServicesFragment";


    private ActionListener mActionListener;

    public ServicesFragment() {
        // Required empty public constructor
    }


    public static ServicesFragment newInstance() {
        return new ServicesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with IllegalStateException if the host does not implement ActionListener, so
        // the later calls to mActionListener can assume it is set.
        if (context instanceof ServicesFragment.ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            throw new IllegalStateException("Error context: "
                    + context + " is not a ServicesFragment.ActionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so the listener is already set, and after the base class has
        // created mSearchField.
        mActionListener.setSubtitle(getString(R.string.dashboard_services));
        mSearchField.setHint(R.string.hint_search_services);
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_SERVICES, null, null));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the host reference in onDestroy keeps the fragment from holding a destroyed
        // activity.
        mActionListener = null;
    }

    @Override
    protected void onItemClick(NWService nwService) {
        // The view event is sent before navigation, so it is logged even though the click leaves
        // this screen.
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_SERVICE_VIEWED, nwService.getId(), null));
        mActionListener.onServiceClicked(nwService);
    }

    @Override
    public ItemContract.Presenter createPresenter() {
        // Gives the generic base fragment the presenter variant that loads services.
        return ItemPresenter.newInstanceService();
    }


    /**
     * Contract the host activity must fulfil; onAttach enforces it.
     */
    public interface ActionListener {

        void setSubtitle(String subtitle);

        void onServiceClicked(NWService service);
    }

}
