package com.ixlato.lib.component.drawer

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.ui.ActivityUtils

/**
 * Base class to add a fragment as a view inside a Drawer Layout.
 * Fragment is passed as a lambda, which is only get called one time, inside the setup method
 */
class DhDrawerFragment(
    private val activity: AppCompatActivity,
    private val containerId: Int,
    private val fragment: () -> Fragment,
    private val fragmentTag: String? = null,
    drawerGravity: Int,
    private val drawerOpenCloseListener: DhBaseDrawer.DhDrawerListener? = null
) : DhBaseDrawer(
    containerId,
    drawerGravity,
    drawerOpenCloseListener
) {

    override fun viewSetupOnPostCreate() {
        super.viewSetupOnPostCreate()
        val fragmentManager = activity.supportFragmentManager
        // A fragment already under this tag, such as one restored on recreation, is reattached
        // instead of built again, so the lambda only runs when no fragment with that tag exists.
        var fragmentPlaced = fragmentManager.findFragmentByTag(fragmentTag)

        if (fragmentPlaced == null) {
            fragmentPlaced = fragment()
            ActivityUtils.replaceFragment(
                fragmentManager,
                containerId,
                fragmentPlaced,
                fragmentTag,
                false,
                false
            )
        } else {
            fragmentManager.beginTransaction().attach(fragmentPlaced).commit()
        }
    }

}
