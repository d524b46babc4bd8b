/*
 * The recent tab of the feeding journal. newInstance puts the feeding journal and the child id
 * into the fragment's arguments, and the base fragment gets its adapter and interactor from the
 * two init overrides, so its rows are built by NicuFeedingInteractor and drawn by
 * NicuFeedingAdapter.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuFeedingRecentFragment extends JournalRecentBaseFragment {
  public static NicuFeedingRecentFragment newInstance(String childId) {
    NicuFeedingRecentFragment fragment = new NicuFeedingRecentFragment();
    Bundle args = new Bundle();
    addDefaultArgs(args, Journal.NicuFeeding.INSTANCE, childId);
    // Arguments set here survive the system recreating the fragment, which a constructor parameter
    // would not.
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> initAdapter() {
    return new NicuFeedingAdapter(getContext());
  }

  @Override
  protected JournalRecentContract.Interactor initInteractor() {
    return new NicuFeedingInteractor();
  }
}
