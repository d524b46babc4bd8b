/*
 * Hosts the tools home screen for one module and child. It takes the module id, module name and
 * child id from its launch intent and passes them to a ToolsHomescreenController, which is the
 * root controller. The controller reports item clicks and subtitle changes back through
 * ActionListener. onCreate also sets up a right-hand bookmarks drawer through a DhDrawerHelper
 * kept on toolbarHelper, which the bookmark menu item toggles and back press uses before the
 * default handling. onCreate then sends an analytics event when the module id matches one of four
 * known modules.
 */
package com.ixlato.nationwide.ui.tools.homescreens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarkParams
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksFragment
import com.ixlato.lib.component.drawer.DhBaseDrawer
import com.ixlato.lib.component.drawer.DhDrawerFragment
import com.ixlato.lib.component.drawer.DhDrawerHelper
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.diabeetus.DiabetesHomeClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsyHomeClicked
import com.ixlato.nationwide.analytics.headache.HeadacheHomeClicked
import com.ixlato.nationwide.analytics.nicu.NicuHomeClicked
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenItem
import org.greenrobot.eventbus.EventBus

class ToolsHomescreenActivity : DhBaseConductorActivity(), ToolsHomescreenController.ActionListener {

    /**
     * Read from the launch intent on first access and passed unchanged to both the controller and
     * the bookmark drawer's BookmarkParams.
     */
    private val moduleId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(MODULE_ID) }
    private val childId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(EXTRA_CHILD_ID) }

    override fun onClick(item: IDhSimpleRecyclerItem) {
        if (item is ToolsHomescreenItem) {
            // Each ToolsHomescreenItem builds its own target Intent; clicks on any other item type
            // do nothing.
            startActivity(item.getIntent(this))
        }
    }

    override fun getContentLayoutId() = R.layout.tools_homescreen_view_activity

    /**
     * The module name extra is asserted non-null with !!, so launching without it throws when the
     * root controller is built.
     */
    override val rootController: Controller get() =
            ToolsHomescreenController.newInstance(moduleId, intent.getStringExtra(MODULE_NAME)!!, childId)

    override fun setSubtitle(subtitle: CharSequence?) {
        super.setSubtitle(subtitle)
        // The subtitle view is hidden for a null or empty subtitle, such as the empty default the
        // controller uses when the module name is absent.
        DhUtils.setViewVisibility(subtitleView, !DhUtils.isEmpty(subtitle))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bookmarks fragment is created by the factory lambda, scoped to this child and
        // module, and placed on the END side under the given tag.
        val drawerFragment = DhDrawerFragment(this,
            R.id.drawer_right,
            { BookmarksFragment.newInstanceDrawer(BookmarkParams(childId,moduleId)) },
            "DhBookmarksFragment",
            Gravity.END,
            object : DhBaseDrawer.DhDrawerListener {
                override fun onOpened() {
                    // Posting this event on every open makes the bookmarks list refresh each time
                    // the drawer is shown.
                    EventBus.getDefault().post(BookmarksFragment.EventUpdateBookmarks())
                }

                override fun onClosed() {
                    // ignore
                }
            }
        )
        val drawerHelper = DhDrawerHelper(this, toolbarHelper)
        // bookmarkClicked and onBackPressed reach the drawer through this field with safe calls,
        // so they do nothing until it is set here.
        toolbarHelper.drawerHelper = drawerHelper
        drawerHelper.onPostCreate(
            findViewById<DrawerLayout>(R.id.drawer_layout),
            null,
            drawerFragment
        )

        // There is no else branch, so a module id outside these four sends no event; this also
        // runs again whenever onCreate runs for a recreated activity.
        when(moduleId) {
            ToolsHomescreenInteractor.Module.DIABETES.moduleId -> DhTrackerSingleton.sendEvent(DiabetesHomeClicked())
            ToolsHomescreenInteractor.Module.NICU.moduleId -> DhTrackerSingleton.sendEvent(NicuHomeClicked())
            ToolsHomescreenInteractor.Module.EPILEPSY.moduleId -> DhTrackerSingleton.sendEvent(EpilepsyHomeClicked())
            ToolsHomescreenInteractor.Module.HEADACHE.moduleId -> DhTrackerSingleton.sendEvent(HeadacheHomeClicked())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.nch_tools_menu_tools_bookmark, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.nchToolsMenuToolsBookmark -> {
                bookmarkClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun bookmarkClicked() {
        toolbarHelper.drawerHelper?.drawerViewRight?.toggle()
    }

    override fun onBackPressed() {
        // The back press goes to the activity only when there is no drawer helper or when the
        // helper returns false rather than true.
        if (toolbarHelper.drawerHelper?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val MODULE_ID = "moduleId"
        private const val MODULE_NAME = "moduleName"
        private const val EXTRA_CHILD_ID = "extra_child_id"
        private const val EXTRA_CHILD_NAME = "extra_child_name"

        /**
         * These keys are what this activity reads back through moduleId, childId and the module
         * name lookup in rootController.
         */
        @JvmStatic fun getLaunchIntent(context: Context, moduleId: String, moduleName: String, childId: String, childName: String)
                = Intent(context, ToolsHomescreenActivity::class.java).apply {
                    putExtra(MODULE_ID, moduleId)
                    putExtra(MODULE_NAME, moduleName)
                    putExtra(EXTRA_CHILD_ID, childId)
                    putExtra(EXTRA_CHILD_NAME, childName)
                }
    }
}
