/*
 * Declares the UI actions a hosting screen offers to its content. These cover the toolbar title
 * and subtitle, the top tabs, the bottom navigation, the progress indicator, error messages, and
 * pushing a new Conductor Controller or Fragment.
 */
package com.ixlato.lib.component.ui

import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

interface DhBaseActionListener {

    @Deprecated("Use the LoadingManagerDelegate classes")
    fun showProgressIndicator(show: Boolean)
    fun showToolbar(show: Boolean)
    fun setTitle(title: CharSequence?)
    fun showSubtitle(show: Boolean)
    fun setSubtitle(subtitle: CharSequence?)
    fun showTopTabs(show: Boolean)
    fun showBottomNavigation(show: Boolean)
    /**
     * Both change handlers default to null, so a caller can pass only the controller.
     */
    fun pushController(
        controller: Controller,
        push: ControllerChangeHandler? = null,
        pop: ControllerChangeHandler? = null
    )

    /**
     * Unless the caller overrides them, the animation is HORIZONTAL and the tag is null.
     */
    fun pushFragment(
        fragment: Fragment,
        animation: DhFragmentAnimation = DhFragmentAnimation.HORIZONTAL,
        tag: String? = null
    )

    fun displayError(error: String)
}
