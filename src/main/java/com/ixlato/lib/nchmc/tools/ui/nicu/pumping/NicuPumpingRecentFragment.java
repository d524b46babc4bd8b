/*
 * Plugs the pumping journal into the shared recent-entries fragment. The factory stores the
 * journal and child id as arguments, and the base class gets its interactor and adapter from the
 * overrides.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuPumpingRecentFragment extends JournalRecentBaseFragment {

    public static NicuPumpingRecentFragment newInstance(String childId) {
        NicuPumpingRecentFragment fragment = new NicuPumpingRecentFragment();
        Bundle args = new Bundle();
        // addDefaultArgs fills the bundle with the pumping journal and child id; a bundle set
        // through setArguments is restored when the system recreates the fragment.
        addDefaultArgs(args, Journal.NicuPumping.INSTANCE, childId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected JournalRecentContract.Interactor initInteractor() {
        return new NicuPumpingInteractor();
    }

    @Override
    protected DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> initAdapter() {
        // requireContext throws IllegalStateException unless the fragment is attached to a host.
        return new NicuPumpingAdapter(requireContext());
    }
}
