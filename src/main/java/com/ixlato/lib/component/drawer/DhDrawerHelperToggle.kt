/*
 * Drives the toolbar's hamburger icon for the left drawer, and lets an up listener replace the
 * navigation-click behaviour. The icon is enabled and synced when the toggle is built. Opening or
 * closing any drawer refreshes the options menu. Slide and open animations pass to the base toggle
 * only for the view DhDrawerHelper reports as the left drawer.
 */
package com.ixlato.lib.component.drawer

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.ixlato.lib.component.R

/**
 * Toggle [ActionBarDrawerToggle] extended specifically to manage the toolbar navigation icon (hamburguer)
 */
class DhDrawerHelperToggle(
    private val activity: AppCompatActivity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar,
    private val drawerHelper: DhDrawerHelper
) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    toolbar,
    R.string.dh_drawer_open,
    R.string.dh_drawer_close
) {

    /**
     * Show the hamburger indicator and match its state to whether the drawer is currently open.
     */
    init {
        isDrawerIndicatorEnabled = true
        syncState()
    }

    interface NavigationUpListener {
        val actionOnBackPressed: () -> Unit
    }

    /**
     * Default up action, which passes back navigation to the activity.
     */
    private val defaultLeftDrawerUpListener = object : NavigationUpListener {
        override val actionOnBackPressed: () -> Unit
            get() = {
                activity.onBackPressed()
            }
    }

    /**
     * Assigning a listener also sets the toolbar navigation click handler, so taps run the new
     * listener's actionOnBackPressed. The property initializer does not go through this setter.
     */
    var upListener: NavigationUpListener = defaultLeftDrawerUpListener
        set(value) {
            field = value
            toolbarNavigationClickListener =
                    View.OnClickListener {
                        field.actionOnBackPressed()
                    }
        }

    /**
     * The options menu is refreshed for either drawer, but only the left drawer reaches the base
     * toggle's open handling.
     */
    override fun onDrawerOpened(drawerView: View) {
        activity.invalidateOptionsMenu()
        if (drawerHelper.isDrawerLeft(drawerView.id)) {
            super.onDrawerOpened(drawerView)
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        activity.invalidateOptionsMenu()
    }

    /**
     * Only left-drawer slides move the icon's progress, so dragging a right drawer leaves the
     * hamburger as it is.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        if (drawerHelper.isDrawerLeft(drawerView.id)) {
            super.onDrawerSlide(drawerView, slideOffset)
        }
    }

}
