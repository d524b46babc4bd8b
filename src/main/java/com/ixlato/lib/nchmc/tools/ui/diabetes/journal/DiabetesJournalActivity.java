/*
 * Screen for the diabetes journal of one child. It has a graph tab and a history tab, both built
 * with mChildId, which comes from the base class. The options menu opens diabetes settings or the
 * export dialog for Journal.DiabetesJournal.INSTANCE. Switching tabs sends a tracking event that
 * depends on the page position, so the tab order in getPagerItems and the positions checked in
 * onPageChanged must stay in step.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity;
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment;
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class DiabetesJournalActivity extends JournalPagerBaseActivity {

  private static final String EXTRA_CHILD_ID = "extra_child_id";

  /**
   * Puts the child id in the intent under EXTRA_CHILD_ID. The id is passed through unchanged,
   * including null.
   */
  public static Intent getLaunchIntent(Context context, String childId) {
    return new Intent(context, DiabetesJournalActivity.class).putExtra(EXTRA_CHILD_ID, childId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected List<DhViewPagerItemFragment> getPagerItems() {
    // The order of the list sets the page positions: the graph is at 0 and the history at 1.
    // onPageChanged depends on these positions for its events.
    List<DhViewPagerItemFragment> items = new ArrayList<>();

    items.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_diabetes_journal_graph_view),
        DiabetesJournalGraphFragment.newInstance(mChildId)));
    items.add(new DhViewPagerItemFragment(getString(R.string.nch_tools_diabetes_journal_history),
        JournalHistoryFragment.newInstance(getJournal(), mChildId)));

    return items;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Both menu resources are inflated into the same menu, so it shows both the settings item and
    // the export item. Returning true makes the menu show.
    getMenuInflater().inflate(R.menu.nch_tools_menu_diabetes_journal_settings, menu);
    getMenuInflater().inflate(R.menu.nch_tools_menu_nicu_export, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Settings opens with the application context and the current child id. Export uses the base
    // showExportDialog for this journal. Any other item goes to the superclass.
    if (item.getItemId() == R.id.nchToolsMenuDiabetesJournalSettings) {
      startActivity(DiabetesSettingsActivity.getLaunchIntent(getApplicationContext(), mChildId));
      return true;
    } else if (item.getItemId() == R.id.nchToolsMenuNicuExport){
      showExportDialog(getJournal());
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected String getSubtitle() {
    return getString(R.string.nch_tools_diabetes_journal_subtitle);
  }

  @Override protected String getShareSubject() {
    return getString(R.string.nch_tools_nicu_journal_exporter_diabetes_subject);
  }

  @Override protected Journal getJournal() {
    // Always the shared diabetes journal singleton. The history tab, the export dialog and the
    // tracking events all get their journal from here.
    return Journal.DiabetesJournal.INSTANCE;
  }

  @Override public void onPageChanged(int selectedPagePosition) {
    // Only positions 0 and 1 send an event. Any other position sends nothing. Both events use the
    // journal type as their second argument.
    if (selectedPagePosition == 0) { // Graph View Page
      DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_growth_chart_viewed", getJournal().getType(), null));
    } else if (selectedPagePosition == 1) { // History Page
      DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_history_tab_view", getJournal().getType(), null));
    }
  }
}
