package com.ixlato.lib.component.drawer

import android.view.Gravity
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.bluelinelabs.conductor.Router
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import timber.log.Timber

/**
 * Helper class to set up [DhBaseDrawer] to a [AppCompatActivity].
 * It handles the [DhDrawerHelperToggle] used to communicate between the activity and the drawer lateral menu.
 * [DhDrawerHelperToggle] extends [ActionBarDrawerToggle], which it uses to set up drawer with a toolbar
 */
class DhDrawerHelper(
    private val activity: AppCompatActivity,
    private val toolbar: DhToolbarHelper
) {

    var drawerLayout: DrawerLayout? = null ; private set
    var drawerViewLeft: DhBaseDrawer? = null ; private set
    var drawerViewRight: DhBaseDrawer? = null ; private set
    var drawerToggle: DhDrawerHelperToggle? = null ; private set

    init { toolbar.setDrawerHelper(this) }

    /**
     * Setup each drawer view's [DhBaseDrawer] with the [drawerLayout]
     * Ideally call this method inside the [activity]'s [onPostCreate] method
     * Need to manually handle [DhDrawerHelperToggle.NavigationUpListener] to assign [DhDrawerHelperToggle]
     */
    fun onPostCreate(
        drawerLayout: DrawerLayout,
        drawerViewLeft: DhBaseDrawer?,
        drawerViewRight: DhBaseDrawer? = null,
        drawerToggleUpListener: DhDrawerHelperToggle.NavigationUpListener? = null
    ) {
        this.drawerLayout = drawerLayout ;
        this.drawerViewLeft = drawerViewLeft
        this.drawerViewRight = drawerViewRight


        // Registers each drawer as a listener on the layout before its view setup runs.
        drawerViewLeft?.setUpDrawer(drawerLayout)
        drawerViewRight?.setUpDrawer(this.drawerLayout!!)

        drawerViewLeft?.viewSetupOnPostCreate()
        drawerViewRight?.viewSetupOnPostCreate()

        // The toggle is only created when a left drawer exists. A right-only setup gets no
        // hamburger icon, and onOptionsItemSelected returns false.
        if (hasDrawerLeft()) {
            drawerToggle = DhDrawerHelperToggle(
                activity,
                this.drawerLayout!!,
                toolbar.toolbar,
                this
            )
            drawerLayout.addDrawerListener(drawerToggle!!)
            // Assigning upListener replaces the toolbar navigation click. Without it, the toggle
            // keeps its own click behaviour.
            drawerToggleUpListener?.let { drawerToggle!!.upListener = it }
        }
    }

    /**
     * Setup for flows running under a Router (Conductor's Routing system instead of Activity's)
     * To ensure correct behavior for the Drawer Toggle on Router's pops
     */
    fun onPostCreate(
        router: Router,
        drawerLayout: DrawerLayout,
        drawerViewLeft: DhBaseDrawer?,
        drawerViewRight: DhBaseDrawer? = null
    ) {
        onPostCreate(
            drawerLayout,
            drawerViewLeft,
            drawerViewRight,
            null
        )

        // Must follow the call above, which creates the toggle. With no left drawer, drawerToggle
        // is null and no router listener is attached.
        drawerToggle?.upListener =
            DhRouterUpNavigationListener(
                router,
                drawerToggle!!
            )


    }

    /**
     * To be called inside activity's [onOptionsItemSelected] method
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false when there is no toggle or it did not consume the item, leaving the item
        // to the activity.
        return drawerToggle?.let {
            if (it.onOptionsItemSelected(item)) return true
            false
        } ?: false
    }

    // to be called from Activity onBackPressed
    fun onBackPressed(): Boolean {
        // Closes at most one drawer per press, START before END. Returning true means the press
        // was consumed.
        if (drawerLayout == null) {
            Timber.e("Error! Drawer layout is null")
        } else {
            drawerLayout?.apply {
                when {
                    isDrawerOpen(Gravity.START) -> {
                        closeDrawer(Gravity.START)
                        return true
                    }
                    isDrawerOpen(Gravity.END) -> {
                        closeDrawer(Gravity.END)
                        return true
                    }
                }
            }
        }
        return false
    }

    fun hasDrawerLeft() = drawerViewLeft != null
    fun hasDrawerRight() = drawerViewRight != null
    /**
     * The toggle uses this to react only to the left drawer.
     */
    fun isDrawerLeft(drawerId: Int) = hasDrawerLeft() && drawerViewLeft != null && drawerId == drawerViewLeft!!.drawerId
    fun isDrawerRight(drawerId: Int) = hasDrawerRight() && drawerViewRight != null && drawerId == drawerViewRight!!.drawerId

}
