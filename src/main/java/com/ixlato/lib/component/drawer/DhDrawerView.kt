package com.ixlato.lib.component.drawer

import android.view.View

/**
 * Base class to add a view inside a Drawer Layout
 */
class DhDrawerView(
    val view: View,
    drawerGravity: Int,
    private val drawerOpenCloseListener: DhBaseDrawer.DhDrawerListener? = null
) : DhBaseDrawer(
    view.id,
    drawerGravity,
    drawerOpenCloseListener
)
