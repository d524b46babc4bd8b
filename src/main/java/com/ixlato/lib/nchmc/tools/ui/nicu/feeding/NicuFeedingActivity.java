/*
 * A two-tab pager screen for one child's feeding journal. getLaunchIntent stores the child id
 * under the extra key the activity is started with, and both fragments get it back through
 * getChildId from the base activity. The overrides give the base class the subtitle, the share
 * subject and the feeding journal instance, which the history tab also uses.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class NicuFeedingActivity extends JournalPagerBaseActivity {
  public static Intent getLaunchIntent(Context context, String childId) {
    return new Intent(context, NicuFeedingActivity.class)
      .putExtra("extra_child_id", childId);
  }

  @Override
  protected List<DhViewPagerItemFragment> getPagerItems() {
    // The order of the adds sets the tab order: recent first, history second.
    List<DhViewPagerItemFragment> list = new ArrayList<>();
    list.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_nicu_journal_pager_title_recent), NicuFeedingRecentFragment.newInstance(getChildId())));
    list.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_nicu_journal_history_title), JournalHistoryFragment.newInstance(getJournal(), getChildId())));
    return list;
  }

  @Override
  protected String getSubtitle() {
    return getString(R.string.nch_tools_nicu_journal_name_feeding);
  }

  @Override
  protected String getShareSubject() {
    return getString(R.string.nch_tools_nicu_journal_exporter_feeding_subject);
  }

  @Override
  protected Journal getJournal() {
    return Journal.NicuFeeding.INSTANCE;
  }
}
