/*
 * Plugs the tummy-time journal into the shared recent-entries fragment. The factory stores the
 * journal and child id as arguments, and the overrides supply the base class's interactor and
 * adapter.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuTummyRecentFragment extends JournalRecentBaseFragment {

    public static NicuTummyRecentFragment newInstance(String childId) {
        NicuTummyRecentFragment fragment = new NicuTummyRecentFragment();
        Bundle args = new Bundle();
        // addDefaultArgs fills the bundle with the tummy-time journal and child id, and the system
        // restores it on fragment recreation.
        addDefaultArgs(args, Journal.NicuTummyTime.INSTANCE, childId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected JournalRecentContract.Interactor initInteractor() {
        return new NicuTummyRecentInteractor();
    }

    @Override
    protected DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> initAdapter() {
        // getContext returns null when the fragment has no host.
        return new NicuTummyRecentAdapter(getContext());
    }

}
