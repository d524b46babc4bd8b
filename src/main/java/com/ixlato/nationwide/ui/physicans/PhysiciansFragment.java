/*
 * Specializes the generic searchable item list for physicians. It supplies a doctor-loading
 * presenter, sets the search hint, and logs analytics events when the list opens and when a
 * physician is tapped. Taps and subtitle updates go to the host through ActionListener, which
 * onAttach requires.
 */
package com.ixlato.nationwide.ui.physicans;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.ui.physicans.item.ItemBaseFragment;
import com.ixlato.nationwide.ui.physicans.item.ItemContract;
import com.ixlato.nationwide.ui.physicans.item.ItemPresenter;

public class PhysiciansFragment extends ItemBaseFragment<Physician> {

    /**
     * Event names sent to the analytics tracker: the first when the list is set up, the second on
     * each tap.
     */
    private static final String EVENT_PHYSICIANS = "physicians";
    private static final String EVENT_PHYSICIAN_VIEWED = "physician_viewed";

    public interface ActionListener {
        void setSubtitle(String title);
        void onPhysicianClicked(Physician physician);
    }

    public static final String TAG = "PhysiciansFragment";

    private ActionListener mActionListener;

    public static PhysiciansFragment newInstance(){
        PhysiciansFragment frag = new PhysiciansFragment();
        // Gives the fragment a non-null, empty argument bundle.
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(context instanceof ActionListener)){
            throw new IllegalStateException("Error context: " + context + " is not a PhysiciansFragment.ActionListener");
        }
        mActionListener = (ActionListener)context;
    }

    @Override
    public ItemContract.Presenter createPresenter() {
        // Presenter that loads physicians into the list provided by ItemBaseFragment.
        return ItemPresenter.newInstanceDoctor();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inherited search field gets the physician-specific hint.
        mSearchField.setHint(R.string.hint_search_physicians);
        // Sent from onActivityCreated, so it fires again each time the fragment's view is
        // recreated.
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_PHYSICIANS, null, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the subtitle returns when this fragment comes back from the
        // details screen.
        mActionListener.setSubtitle(getString(R.string.subtitle_physicians));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActionListener = null;
    }

    @Override
    protected void onItemClick(final Physician item) {
       // The view event is logged before the host swaps in the details fragment.
       DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_PHYSICIAN_VIEWED, null, null));
        mActionListener.onPhysicianClicked(item);
    }
}
