/*
 * Concrete ranged history screen that supplies JournalHistoryRangedFragment and its tag to the
 * base activity. getLaunchIntent builds an intent with the standard extras, and the caller should
 * start it for a result so it hears about changes to the entries.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.nchmc.tools.Journal;

public class JournalHistoryRangedActivity extends BaseJournalHistoryRangedActivity {
    /**
     * Make sure to call {@link Fragment#startActivityForResult(Intent, int)} as you will be notified
     * when the entries in the range change
     * @return intent
     */
    public static Intent getLaunchIntent(Context context, long startTime, long endTime, Journal type,
                                         String childId) {

        // Targets this class and adds the extras that
        // BaseJournalHistoryRangedActivity.onPostCreate validates.
        return buildDefaultIntent(new Intent(context, JournalHistoryRangedActivity.class),
                startTime, endTime, type, childId);
    }

    @Override
    protected Fragment getFragment(long startTime, long endTime, Journal type, String childId) {
        return JournalHistoryRangedFragment.newInstance(startTime, endTime, type, childId);
    }

    @Override
    protected String getFragmentTag() {
        // The base activity uses this tag to find an existing fragment after recreation, so it
        // must match the tag the fragment is added with.
        return JournalHistoryRangedFragment.TAG;
    }

    @Override
    public void showProgressIndicator(boolean show) {
        // Does the same as the base implementation and routes the fragment's progress to the
        // toolbar.
        getToolbarHelper().showProgress(show);
    }

}
