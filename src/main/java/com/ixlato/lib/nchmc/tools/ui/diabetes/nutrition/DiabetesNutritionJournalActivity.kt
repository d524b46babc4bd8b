/*
 * Hosts the diabetes nutrition journal as a three-tab pager showing recent entries, full history
 * and a nutrition search library, in that order. The companion builds the launching intent.
 * getPagerItems later reads the same toolkit-params extra back to set up the library tab, so the
 * extra key must match in both places. The journal value from getJournal selects which entries the
 * history tab shows.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import android.content.Context
import android.content.Intent

import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchFragment
import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.R
import com.ixlato.lib.nchmc.tools.ui.base.JournalPagerBaseActivity
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment

class DiabetesNutritionJournalActivity : JournalPagerBaseActivity() {

    companion object {
        /**
         * Both extras are taken from the same params object, so the separately stored child id
         * always equals toolKitParams.childId.
         */
        fun getLaunchIntent(context: Context, toolKitParams: ToolKitParams) =
            Intent(context, DiabetesNutritionJournalActivity::class.java)
                .putExtra("extra_child_id", toolKitParams.childId)
                .putExtra("extra_toolkit_params", toolKitParams)
    }

    override fun getPagerItems(): List<DhViewPagerItemFragment> {
        // The library tab below needs these params to be non-null, so this activity must be
        // started through getLaunchIntent, which puts them under this key.
        val toolKitParams = intent.getParcelableExtra<ToolKitParams>("extra_toolkit_params")
        return listOf(
            DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_pager_title_recent),
                DiabetesNutritionJournalRecentFragment().newInstance(getChildId())
            ),
            DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_history_title),
                JournalHistoryFragment.newInstance(getJournal(), getChildId())
            ),
            DhViewPagerItemFragment(
                getString(R.string.nch_tools_nicu_journal_library),
                NutritionSearchFragment.newInstance(NutritionParams(
                    toolKitParams!!.childId,
                    toolKitParams.toolKitId
                ))
            )
        )
    }

    override fun getSubtitle(): String {
        // The subtitle and the share subject use the same string resource, so changing that
        // resource changes both.
        return getString(R.string.nch_tools_diabetes_nutrition)
    }

    override fun getShareSubject(): String {
        return getString(R.string.nch_tools_diabetes_nutrition)
    }

    override fun getJournal() = Journal.DiabetesNutrition
}
