/*
 * Builds the two-tab tummy-time journal screen for one child. The overrides give the base pager
 * activity the tab list, subtitle, share subject and the tummy-time journal singleton.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class NicuTummyActivity extends JournalPagerBaseActivity {

    /**
     * Packs the child id under the "extra_child_id" string key, so callers can open this screen
     * for one child.
     */
    public static Intent getLaunchIntent(Context context, String childId) {
        return new Intent(context, NicuTummyActivity.class)
                .putExtra("extra_child_id", childId);
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        // List order sets tab order: recent entries first, history second. Both tabs take the
        // inherited mChildId, and history also takes the journal from getJournal.
        List<DhViewPagerItemFragment> fragments = new ArrayList<>();
        fragments.add(new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_pager_title_recent),
                NicuTummyRecentFragment.newInstance(mChildId)));
        fragments.add(new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_pager_title_history),
                JournalHistoryFragment.newInstance(getJournal(), mChildId)
        ));
        return fragments;
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.nch_tools_nicu_journal_name_tummy_time);
    }

    @Override
    protected String getShareSubject() {
        return getString(R.string.nch_tools_nicu_journal_exporter_tummy_time_subject);
    }

    @Override
    protected Journal getJournal() {
        // The tummy-time singleton also used by the recent fragment and interactor, keeping all
        // tabs on one journal type.
        return Journal.NicuTummyTime.INSTANCE;
    }

}
