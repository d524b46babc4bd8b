/*
 * Makes a DhControllerViewPager controller the router root and serves as its PagerProvider,
 * supplying the tab layout, the items and the starting page. The page the user is on is tracked
 * through onPageChanged and saved in the instance state. After recreation, getStartingPosition
 * returns that saved page. The TabLayout may be missing from the layout; the toolbar and subtitle
 * dividers are shown only when it is.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.google.android.material.tabs.TabLayout
import kotlin.LazyThreadSafetyMode

/**
 * Abstract activity that handles hosting a view pager
 *
 * Hosted items must be instances of [DhViewPagerItemController]
 *
 *
 * To show bottom tabs use [DhBaseBottomNavigationConductorActivity]
 */

abstract class DhBaseConductorPagerActivity : DhBaseActivity(), DhControllerViewPager.PagerProvider {

  companion object {
    private const val DEFAULT_POS = 0
    private const val OUT_STATE_CURRENT_TAB = "out_state_current_tab"
  }

  protected lateinit var router: Router
    private set

  /**
   * Set once in onCreate and not changed afterwards.
   */
  private var defaultStartingPosition = 0

  /**
   * This starts at the starting position and follows onPageChanged. It is the value saved in
   * onSaveInstanceState.
   */
  private var currentPosition: Int = 0

  /**
   * Looked up on first access and cached. It is null when the layout has no view with this id.
   */
  private val tablayout: TabLayout? by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // With a saved bundle holding 2, the starting position is 2. With no bundle, or a bundle
    // without the key, it is getDefaultTabPosition(), which is 0 unless overridden.
    val defPos = getDefaultTabPosition()
    defaultStartingPosition =
      savedInstanceState?.getInt(OUT_STATE_CURRENT_TAB, defPos) ?: defPos
    currentPosition = defaultStartingPosition
    // Both positions are already set when super.onCreate runs, so anything it calls sees the
    // resolved values.
    super.onCreate(savedInstanceState)
    router = Conductor.attachRouter(
      this,
      findViewById(R.id.dh_router_controller_container)!!,
      savedInstanceState
    )
    // The pager root is set when the router has none. The tab to reopen comes from OUT_STATE_CURRENT_TAB
    // through getStartingPosition.
    if (!router.hasRootController()) {
      router.setRoot(RouterTransaction.with(DhControllerViewPager.newInstance()))
    }

    // Dividers are visible only when there is no tab layout.
    DhUtils.setViewVisibility(subtitleDivider, tablayout == null)
    DhUtils.setViewVisibility(toolbarHelper.divider, tablayout == null)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The live page is saved, not the starting one, so the page reopens where the user left it.
    outState.putInt(OUT_STATE_CURRENT_TAB, currentPosition)
  }

  override fun getContentLayoutId() = R.layout.dh_activity_conductor_pager_subtitle

  /**
   * The !! throws when the layout has no tab layout view.
   */
  override fun getTabLayout(): TabLayout = tablayout!!

  override fun onBackPressed() {
    if (!router.handleBack()) {
      super.onBackPressed()
    }
  }

  /**
   * Stays fixed after onCreate; page changes update only currentPosition.
   */
  override fun getStartingPosition(): Int = defaultStartingPosition

  override fun onPageChanged(position: Int) {
    currentPosition = position
  }

  override fun pushFragment(
    fragment: Fragment, animation: DhFragmentAnimation, tag: String?
  ) {
    throw IllegalStateException("Error DhBaseConductorPagerActivity does not support Fragments")
  }

  override fun pushController(
    controller: Controller, push: ControllerChangeHandler?, pop: ControllerChangeHandler?
  ) {
    router.pushController(
      RouterTransaction.with(controller).pushChangeHandler(push ?: HorizontalChangeHandler())
        .popChangeHandler(pop ?: HorizontalChangeHandler())
    )
  }

  override fun showTopTabs(show: Boolean) {
    // Passes the nullable tab layout, so a layout without tabs still reaches this call.
    DhUtils.setViewVisibility(tablayout, show)
  }

  override abstract fun getItems(): List<DhViewPagerItemController>

  /**
   * Override to pick the first page shown when there is no saved position.
   */
  protected open fun getDefaultTabPosition() = DEFAULT_POS
}
