/*
 * Hosts the epilepsy journal as a two-tab pager, and gives the base activity its toolbar subtitle,
 * share subject and journal type through overrides. It is started by the companion's intent, which
 * carries the child id and the toolkit params.
 */
package com.ixlato.lib.nchmc.tools.ui.epilepsy

import android.content.Context
import android.content.Intent

import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment
import com.ixlato.lib.nchmc.tools.ui.epilepsy.graph.SeizureLogGraphFragment

class EpilepsyJournalActivity : JournalPagerBaseActivity() {

    override fun getSubtitle(): String = getString(R.string.nch_tools_epilepsy_journal_toolbar)

    override fun getShareSubject(): String =
        getString(R.string.nch_tools_epilepsy_journal_exporter_email_subject_default)

    override fun getJournal(): Journal<*> = Journal.EpilepsyJournal

    /**
     * Tabs appear in list order, graph first and history second. Both fragments are built for the
     * inherited childId, and the history tab also gets the inherited journal value.
     */
    override fun getPagerItems(): List<DhViewPagerItemFragment> {
        return listOf(
            DhViewPagerItemFragment(
                getString(R.string.nch_tools_epilepsy_graph_tab_label),
                SeizureLogGraphFragment.newInstance(childId)
            ),
            DhViewPagerItemFragment(
                getString(R.string.nch_tools_epilepsy_title_history),
                JournalHistoryFragment.newInstance(journal, childId)
            )
        )
    }

    companion object {

        /**
         * The child id goes in as its own extra as well as inside the params object. The keys are
         * literal strings, so any code that reads this intent must use the same names.
         */
        fun getLaunchIntent(context: Context, toolKitParams: ToolKitParams): Intent =
            Intent(context, EpilepsyJournalActivity::class.java)
                .putExtra("extra_child_id", toolKitParams.childId)
                .putExtra("extra_toolkit_params", toolKitParams)
    }

}
