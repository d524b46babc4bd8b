/*
 * A two-tab pager screen for one child's growth chart journal: the first tab is a growth graph and
 * the second is the shared journal history list. The child id and birthday come from the intent
 * built by getLaunchIntent, and mChildId comes from the base activity. Switching tabs sends one
 * analytics event for the tab that was opened.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class ChildGrowthActivity extends JournalPagerBaseActivity
{
    private static final String EXTRA_CHILD_ID = "extra_child_id"; // String
    private static final String EXTRA_CHILD_BIRTHDAY = "extra_child_birthday"; // long

    /**
     * The child id is stored as a String and the birthday as a long; if the birthday extra is
     * missing, it reads back as 0.
     */
    public static Intent getLaunchIntent(Context context, String childId, long childBirthday){
        return new Intent(context, ChildGrowthActivity.class)
                .putExtra(EXTRA_CHILD_ID, childId)
                .putExtra(EXTRA_CHILD_BIRTHDAY, childBirthday);
    }

    private long mChildBirthday;
    @Override protected void onCreate(Bundle savedInstanceState) {
      // Read before super.onCreate so the value is already set if getPagerItems is called during
      // the base class's onCreate.
      mChildBirthday = getIntent().getLongExtra(EXTRA_CHILD_BIRTHDAY, 0L);
      super.onCreate(savedInstanceState);
    }
    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        List<DhViewPagerItemFragment> items = new ArrayList<>();
        // The order of the tabs fixes the positions that onPageChanged checks: the graph is at 0
        // and the history is at 1.
        items.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_child_growth_tab_graph), ChildGrowthGraphFragment.newInstance(mChildId, mChildBirthday)));
        items.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_child_growth_tab_history), JournalHistoryFragment.newInstance(getJournal(), mChildId)));
        return items;
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.nch_tools_child_growth_title);
    }

    @Override
    protected String getShareSubject() {
        return getString(R.string.nch_tools_nicu_journal_exporter_growth_chart_subject);
    }

    @Override
    protected Journal getJournal() {
        return Journal.ChildGrowthChart.INSTANCE;
    }

    @Override
    public void onPageChanged(int position) {
        switch (position){
            case 0:
                DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("child_growth_chart_viewed", mChildId, null));
                break;
            case 1:
                // The history tab logs the journal type, while the graph tab logs the child id;
                // any other position sends nothing.
                DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_history_tab_view", getJournal().getType(), null));
                break;
        }
    }
}
