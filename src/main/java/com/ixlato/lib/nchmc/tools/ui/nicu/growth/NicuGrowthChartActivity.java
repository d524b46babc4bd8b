/*
 * Hosts a child's growth chart as a two-page journal pager: a graph page first and a history page
 * second, both built for the same child id. getPagerItems fixes the page order, and onPageChanged
 * relies on that order when it sends a tracker event for the page shown.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class NicuGrowthChartActivity extends JournalPagerBaseActivity {

    /**
     * Builds the launch intent, storing the child id under "extra_child_id".
     */
    public static Intent getLaunchIntent(Context context, String childId) {
        return new Intent(context, NicuGrowthChartActivity.class)
                .putExtra("extra_child_id", childId);
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        List<DhViewPagerItemFragment> list = new ArrayList<>();
        // The graph page is added first, so it is position 0 in onPageChanged and the history page
        // is position 1.
        DhViewPagerItemFragment fragment = new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_growth_graph_view),
                NicuGrowthChartGraphFragment.newInstance(getChildId())
        );
        list.add(fragment);
        fragment = new DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_pager_title_history),
                JournalHistoryFragment.newInstance(getJournal(), getChildId())
        );
        list.add(fragment);
        return list;
    }

    @Override
    protected String getSubtitle() {
        // The subtitle names the growth chart journal; the share subject is the default exporter
        // email subject.
        return getString(R.string.nch_tools_nicu_journal_name_growth_chart);
    }

    @Override
    protected String getShareSubject() {
        return getString(R.string.nch_tools_nicu_journal_exporter_email_subject_default);
    }

    @Override
    protected Journal getJournal() {
        return Journal.NicuGrowthChart.INSTANCE;
    }

    @Override
    public void onPageChanged(int position) {
        // Both tracked positions send the same event name and journal type, and any other position
        // sends nothing.
        if (position == 0) {
            DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_growth_chart_viewed", getJournal().getType(), null));
        } else if (position == 1) {
            DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_growth_chart_viewed", getJournal().getType(), null));
        }
    }
}
