/*
 * Shows a two-page pager of epilepsy checklists, pediatric then adult, both for the child id taken
 * from the launch intent, and adds an export menu action. Choosing export asks the view model to
 * fetch that child's export text. When the view model later emits an Export state, the activity
 * passes the text to the system share chooser. Callers should start it through getLaunchIntent so
 * the child id extra is present.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.core.app.ShareCompat

import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseConductorPagerActivity
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.adult.ChecklistAdultController
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.pediatric.ChecklistPediatricController

import org.koin.androidx.viewmodel.ext.android.viewModel

class EpilepsyChecklistActivity : MvvmDhBaseConductorPagerActivity<EpilepsyChecklistViewModel>() {
    /**
     * Read lazily on first use (building the pages or exporting), not at construction; a missing
     * extra throws IllegalArgumentException then instead of falling back to a default.
     */
    private val childId by lazy(LazyThreadSafetyMode.NONE) {
        intent?.getStringExtra(EXTRA_CHILD_ID)
                ?: throw IllegalArgumentException("Error need the child id")
    }

    override val viewModel: EpilepsyChecklistViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSubtitle(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.epilepsy_checklist_menu_export, menu)
        return true
    }

    /**
     * Only the export item is handled here; every other item, including toolbar navigation, goes
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.epilepsyChecklistMenuExportAction -> {
                    viewModel.onExportClicked(childId)
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    /**
     * Both pages get the same child id, so the pediatric and adult controllers show the same
     * child; list order sets tab order.
     */
    override fun getItems(): List<DhViewPagerItemController> = listOf(
            DhViewPagerItemController(
                    getString(R.string.epilepsy_checklist_pager_title_pediatric),
                    ChecklistPediatricController.newInstance(childId)
            ),
            DhViewPagerItemController(
                    getString(R.string.epilepsy_checklist_pager_title_adult),
                    ChecklistAdultController.newInstance(childId)
            )
    )

    /**
     * States other than Export fall through the when and are ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is EpilepsyChecklistViewModel.State.Export -> shareExport(state.content)
        }
    }

    private fun shareExport(exportString: String) {
        ShareCompat.IntentBuilder.from(this)
                .setText(exportString)
                .setType("text/*")
                .startChooser()
    }

    companion object {
        private const val EXTRA_CHILD_ID = "extra_child_id"

        fun getLaunchIntent(context: Context, childId: String): Intent =
                Intent(context, EpilepsyChecklistActivity::class.java)
                        .putExtra(EXTRA_CHILD_ID, childId)
    }
}
