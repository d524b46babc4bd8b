/*
 * Concrete fragment for the ranged history screen that packs its arguments through addDefaultArgs
 * and builds its presenter from the range and journal type read in onCreate.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import android.os.Bundle;

import com.ixlato.lib.nchmc.tools.Journal;

public class JournalHistoryRangedFragment extends BaseJournalHistoryRangedFragment {
    /**
     * The activity looks the fragment up by this tag.
     */
    public final static String TAG = "NicuHistoryRangedFragment";

    public static JournalHistoryRangedFragment newInstance(long startTime, long endTime, Journal journal, String
            childId) {
        JournalHistoryRangedFragment fragment = new JournalHistoryRangedFragment();

        Bundle args = new Bundle();
        JournalHistoryRangedFragment.addDefaultArgs(args, startTime, endTime, journal, childId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public JournalHistoryRangedContract.Presenter createPresenter() {
        // Uses the fields the base onCreate filled from the arguments; the child id is not passed
        // here but is given to each getItems call.
        return JournalHistoryRangedPresenter.newInstance(mStartTime, mEndTime, mJournal);
    }
}
