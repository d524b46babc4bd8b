/*
 * Base class for a drawer panel attached to a DrawerLayout. setUpDrawer must run before isOpen,
 * open, close or toggle, because it fills the lateinit layout and registers this object as a
 * drawer listener. Opening and closing work through drawerGravity, while callbacks are matched by
 * drawerId.
 */
package com.ixlato.lib.component.drawer

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

abstract class DhBaseDrawer(
        val drawerId: Int,
        val drawerGravity: Int,
        var listener: DhDrawerListener? = null
) : DrawerLayout.SimpleDrawerListener() {

    interface DhDrawerListener {
        fun onOpened()
        fun onClosed()
    }

    lateinit var drawerLayout: DrawerLayout

    fun setUpDrawer(parentDrawerLayout: DrawerLayout) {
        drawerLayout = parentDrawerLayout
        drawerLayout.addDrawerListener(this)
    }

    open fun isOpen() = drawerLayout.isDrawerOpen(drawerGravity)
    fun isClosed() = !isOpen()

    open fun close() {
        if (isOpen()) drawerLayout.closeDrawer(drawerGravity)
    }

    open fun open() {
        if (isClosed()) drawerLayout.openDrawer(drawerGravity)
    }

    open fun toggle() {
        if (isOpen()) close()
        else open()
    }

    open fun viewSetupOnPostCreate() {}

    /**
     * The layout reports events for every drawer it holds, so only a view whose id equals drawerId
     * reaches the listener.
     */
    override fun onDrawerClosed(drawerView: View) {
        if (drawerView.id == drawerId) { listener?.onClosed() }
    }

    override fun onDrawerOpened(drawerView: View) {
        if (drawerView.id == drawerId) { listener?.onOpened() }
    }

}
