/*
 * Concrete history fragment. newInstance packs the journal and child id into the arguments the
 * base class reads, and createPresenter builds a JournalHistoryPresenter for that journal using
 * the application context.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import android.os.Bundle;

import com.ixlato.lib.nchmc.tools.Journal;

public class JournalHistoryFragment extends BaseJournalHistoryFragment {

  public static final String TAG = "NicuHistoryFragment";

  public static BaseJournalHistoryFragment newInstance(Journal key, String childId) {
    BaseJournalHistoryFragment fragment = new JournalHistoryFragment();
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_JOURNAL, key);
    args.putString(EXTRA_CHILD_ID, childId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public JournalHistoryContract.Presenter createPresenter() {
    return JournalHistoryPresenter.newInstance(requireContext().getApplicationContext(), mJournal);
  }
}
