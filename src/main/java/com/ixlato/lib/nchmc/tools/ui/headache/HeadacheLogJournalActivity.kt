/*
 * Supplies the headache-log screen to the shared pager activity, with a graph tab and a history
 * tab, a subtitle, a share subject and the Journal.HeadacheLog journal. The companion builds the
 * launch intent, putting the child id and the tool kit params into extras. The childId and journal
 * values passed to the tabs are not declared in this class.
 */
package com.ixlato.lib.nchmc.tools.ui.headache

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphFragment

class HeadacheLogJournalActivity : JournalPagerBaseActivity() {

    /**
     * Tabs appear in list order, graph first and then history, and each call makes new fragments
     * through newInstance.
     */
    override fun getPagerItems(): List<DhViewPagerItemFragment> {
        return ArrayList<DhViewPagerItemFragment>().apply {
            add(
                DhViewPagerItemFragment(
                    getString(R.string.nch_tools_headache_graph_tab_label),
                    HeadacheLogGraphFragment.newInstance(childId)
                )
            )
            add(
                DhViewPagerItemFragment(
                    getString(R.string.nch_tools_headache_history_tab_label),
                    JournalHistoryFragment.newInstance(journal, childId)
                )
            )
        }
    }

    override fun getSubtitle(): String = getString(R.string.nch_tools_headache_log)
    /**
     * Used as the subject line when the journal is shared, separate from the subtitle shown on
     * screen.
     */
    override fun getShareSubject(): String =
        getString(R.string.nch_tools_nicu_journal_exporter_headache_subject)

    override fun getJournal(): Journal<*> = Journal.HeadacheLog

    /** Static contracts.  */
    companion object {
        /**
         * Static method to create the launching Intent for an instance of this screen.
         */
        fun getLaunchIntent(context: Context, toolKitParams: ToolKitParams) =
            Intent(context, HeadacheLogJournalActivity::class.java)
                .putExtra("extra_child_id", toolKitParams.childId)
                .putExtra("extra_toolkit_params", toolKitParams as Parcelable)
    }
}
