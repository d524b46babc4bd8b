/*
 * Hosts all content in one Conductor Router attached to the container view. onCreate runs super,
 * then initRouter, then addRootController, then the toolbar setup, and each step uses what the one
 * before it set up. Back presses go to the router first, and controllers are pushed with
 * horizontal transitions by default. Fragment pushes are rejected with an exception.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.R
import com.ixlato.lib.component.toolbar.DhToolbarHelper

/**
 * Abstract activity which makes use of Conductor to handle its content and navigation.
 *
 * Subclasses should implement getRootController in order to return the initial controller to be displayed.
 */
abstract class DhBaseConductorActivity : DhBaseActivity() {
  /**
   * Reading this before initRouter runs throws UninitializedPropertyAccessException.
   */
  lateinit var router: Router
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // initRouter looks up the container view and assigns router. addRootController and the toolbar
    // listener both read router, so they must come after it.
    initRouter(savedInstanceState)
    addRootController()
    toolbarHelper.setNavigationSetAsUp(isUsingUpNavigation, getToolbarNavigationListener())
  }

  override fun getToolbarNavigationListener(): DhToolbarHelper.NavigationListener {
    return DhToolbarHelper.DefaultUpNavigationListenerConductor(
      this as AppCompatActivity, object : DhToolbarHelper.DefaultUpNavigationListenerConductor.RouterProvider {
        // The router is read each time the listener asks for it, not captured when the listener is
        // created.
        override fun getRouter(): Router {
          return this@DhBaseConductorActivity.router
        }

      })
  }

  @LayoutRes
  override fun getContentLayoutId() = R.layout.dh_activity_conductor_subtitle

  /**
   * Inflate the Router for this activity.
   */
  protected open fun initRouter(savedInstanceState: Bundle?) {
    router = Conductor.attachRouter(
      this,
      findViewById(R.id.dh_router_controller_container)!!,
      savedInstanceState
    )
  }

  /**
   * If the router hasn't been used yet, call `setRoot()` with the controller
   * returned by [.getRootController].
   */
  protected open fun addRootController() {
    // After recreation, attachRouter restores the saved stack, which already has a root. In that
    // case rootController is not read and no duplicate root is added.
    if (!router.hasRootController()) {
      router.setRoot(RouterTransaction.with(rootController))
    }
  }

  override fun onBackPressed() {
    // handleBack returns false when the router has nothing to pop, for example when only the root
    // is left. Only then does the activity's default back behaviour run.
    if (!router.handleBack()) {
      super.onBackPressed()
    }
  }

  override fun pushController(
    controller: Controller, push: ControllerChangeHandler?, pop: ControllerChangeHandler?
  ) {
    // A null handler falls back to HorizontalChangeHandler, so passing (controller, null, null)
    // animates horizontally in both directions.
    router.pushController(
      RouterTransaction.with(controller).pushChangeHandler(push ?: HorizontalChangeHandler())
        .popChangeHandler(pop ?: HorizontalChangeHandler())
    )
  }

  override fun pushFragment(
    fragment: Fragment, animation: DhFragmentAnimation, tag: String?
  ) {
    // Always throws, whatever arguments are passed.
    throw IllegalStateException("Error DhBaseConductorActivity dose not support Fragments")
  }

  protected abstract val rootController: Controller
}
