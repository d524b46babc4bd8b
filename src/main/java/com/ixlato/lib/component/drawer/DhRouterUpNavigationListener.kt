/*
 * Up-navigation action for flows run by a Conductor Router: a toolbar navigation tap calls the
 * router's back handling instead of the activity's. A change listener registered at construction
 * updates the toggle at the start of every controller change.
 */
package com.ixlato.lib.component.drawer

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router

class DhRouterUpNavigationListener(
    private val router: Router,
    private val toggle: DhDrawerHelperToggle
) : DhDrawerHelperToggle.NavigationUpListener {

    override val actionOnBackPressed: () -> Unit

    init {
        router.addChangeListener(
            object : ControllerChangeHandler.ControllerChangeListener {
                override fun onChangeStarted(
                    to: Controller?,
                    from: Controller?,
                    isPush: Boolean,
                    container: ViewGroup,
                    handler: ControllerChangeHandler
                ) {
                    // The backstack size is read when the change starts. A size of 1 shows the
                    // hamburger, and a size of 2 or more turns the indicator off.
                    toggle.isDrawerIndicatorEnabled = router.backstackSize < 2
                }

                override fun onChangeCompleted(
                    to: Controller?,
                    from: Controller?,
                    isPush: Boolean,
                    container: ViewGroup,
                    handler: ControllerChangeHandler
                ) {}
            })

        actionOnBackPressed = { router.handleBack() }
    }

}
