/*
 * Builds the two-tab pumping journal screen for one child. The overrides hand the base pager
 * activity the tab list, subtitle, share subject and the pumping journal singleton.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class NicuPumpingActivity extends JournalPagerBaseActivity {

    /**
     * Packs the child id under the "extra_child_id" string key, so callers can open this screen
     * for one child from any context.
     */
    public static Intent getLaunchIntent(Context context, String childId) {
        return new Intent(context, NicuPumpingActivity.class)
                .putExtra("extra_child_id", childId);
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        // List order sets tab order: recent entries first, full history second. Both tabs get the
        // inherited mChildId, and history also gets the journal returned by getJournal.
        ArrayList<DhViewPagerItemFragment> pagerItems = new ArrayList<>();
        pagerItems.add(new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_pager_title_recent),
                NicuPumpingRecentFragment.newInstance(mChildId)));
        pagerItems.add(new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_history_title),
                JournalHistoryFragment.newInstance(getJournal(), mChildId)
        ));
        return pagerItems;
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.nch_tools_nicu_journal_name_pumping);
    }

    @Override
    protected String getShareSubject() {
        return getString(R.string.nch_tools_nicu_journal_exporter_pumping_subject);
    }

    @Override
    protected Journal getJournal() {
        // The same pumping singleton that the recent fragment and interactor use, so every tab
        // works on one journal type.
        return Journal.NicuPumping.INSTANCE;
    }
}
