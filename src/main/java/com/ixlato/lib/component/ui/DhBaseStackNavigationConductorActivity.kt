/*
 * Keeps one stack of controllers per bottom tab inside a single Conductor router, tagging every
 * transaction with its tab position as a string. The selected tab is restored from saved state,
 * else from an intent extra, else the home tab, before the base activity is created. Selecting a
 * tab either launches that tab's Intent or rearranges the shared backstack so that tab's entries
 * end up on top. The change listener reads the top transaction's tag back into currentTabPosition
 * and resyncs the up arrow and tab view, and back on a lone non-home entry returns to the home
 * tab.
 */
package com.ixlato.lib.component.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeHandler.ControllerChangeListener
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.ixlato.lib.component.bottomnavigation.DhTabItemControllerProvider
import com.ixlato.lib.component.toolbar.DhToolbarHelper.DefaultUpNavigationListenerConductor

import kotlin.LazyThreadSafetyMode

/**
 * [DhBaseConductorActivity] for handling multiple stacks of [Controller] conductor
 */
abstract class DhBaseStackNavigationConductorActivity : DhBaseConductorActivity(), ControllerChangeListener {

	protected abstract fun setupTabStyle()
	protected abstract fun setTabViewPosition(position: Int, useCallback: Boolean)
	protected abstract fun setupTabs()
	protected abstract val bottomTabs: List<DhTabItemControllerProvider>

	/**
	 * returns true if should always show up navigation
	 */
	open val isAlwaysShowingUpNavigation: Boolean
		get() = false

	protected open val homeTabPosition: Int
		get() = 0

	protected var currentTabPosition: Int = 0
		private set

	/**
	 * onChangeStarted parses this tag back with toInt, so every transaction added to the router
	 * must carry a decimal tab position as its tag.
	 */
	private val currentTabTag: String
		get() = currentTabPosition.toString()

	/**
	 * Built on first use and not synchronized; the provider reads router at call time rather than
	 * capturing it.
	 */
	private val upNavigationHandler: DefaultUpNavigationListenerConductor by lazy(LazyThreadSafetyMode.NONE) {
		DefaultUpNavigationListenerConductor(
			this,
			object : DefaultUpNavigationListenerConductor.RouterProvider {
				override fun getRouter(): Router {
					return this@DhBaseStackNavigationConductorActivity.router
				}
			}
		)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Saved state wins over the intent extra. For example, an extra of 2 with no saved state
		// selects tab 2. Assigned before super.onCreate so that rootController and currentTabTag
		// already reflect the restored tab.
		currentTabPosition = when {
			savedInstanceState != null -> savedInstanceState.getInt(
				OUT_SELECTED_POSITION
			)
			intent.hasExtra(
				EXTRA_SELECTED_POSITION
			) -> intent.getIntExtra(
				EXTRA_SELECTED_POSITION,
				homeTabPosition
			)
			else -> homeTabPosition
		}
		super.onCreate(savedInstanceState)
		setupTabStyle()
		setupTabs()
	}

	override fun onStart() {
		super.onStart()
		updateUpNavigation()
		setTabViewPosition(currentTabPosition, false)
	}

	override val rootController: Controller
		get() = getControllerForTab(currentTabPosition)

	override fun addRootController() {
		// After a restore the router already has a root, so the restored backstack is kept
		// untouched.
		if (!router.hasRootController()) {
			router.setRoot(RouterTransaction.with(rootController).tag(currentTabTag))
		}
	}

	override fun pushController(
		controller: Controller,
		push: ControllerChangeHandler?,
		pop: ControllerChangeHandler?
	) {
		// A null handler falls back to a fade in that direction.
		router.pushController(
			RouterTransaction.with(controller)
				.tag(currentTabTag)
				.pushChangeHandler(push ?: FadeChangeHandler())
				.popChangeHandler(pop ?: FadeChangeHandler())
		)
	}

	open fun launchActivityForTab(
		position: Int,
		intent: Intent
	) {
		startActivity(intent)
	}

	/**
	 * Returns true only when the switch happened in this router; reselecting the current tab or
	 * launching an activity returns false.
	 */
	@CallSuper
	protected open fun onTabSelected(position: Int): Boolean {
		// check if we clicked the current tab twice
		if (position == currentTabPosition) {
			// clicked the current tab
			if (router.backstackSize > 0) {
				// The top of the backstack; the non-null assertion assumes that entry still has
				// its controller.
				val controller = router.backstack[router.backstackSize - 1].controller()
				onCurrentTabClicked(position, controller!!)
			}
			return false
		}

		val intent = getIntentForTab(position)
		if (intent == null) {
			currentTabPosition = position
			// Example: tags [0, 1, 0] and selecting tab 1 gives tabStack [1] and newBackstack [0,
			// 0, 1], so each tab keeps its internal order.
			val tabStack = router.backstack.filter { it.tag() == currentTabTag }
			if (tabStack.isEmpty()) {
				// The tab has no entries yet, so its root controller is pushed with the new tag,
				// because currentTabPosition has already changed.
				pushController(getControllerForTab(currentTabPosition))
			} else {
				val newBackstack = router.backstack.filter { it.tag() != currentTabTag }.toMutableList()
				newBackstack.addAll(tabStack)
				router.setBackstack(newBackstack, null)
			}
			return true
		} else {
			launchActivityForTab(position, intent)
		}
		return false
	}

	/**
	 * Gets the [Controller] for a specific tab position.
	 */
	private fun getControllerForTab(position: Int): Controller {
		val tab = bottomTabs[position]
		return tab.getController()
	}

	/**
	 * Gets the [Intent] for a specific tab position.
	 */
	private fun getIntentForTab(position: Int): Intent? {
		val tab = bottomTabs[position]
		return tab.getIntent(this)
	}

	open fun onCurrentTabClicked(
		position: Int,
		currentController: Controller
	) {
		/* override to implement */
	}

	override fun onChangeStarted(
		to: Controller?,
		from: Controller?,
		isPush: Boolean,
		container: ViewGroup,
		handler: ControllerChangeHandler
	) {
		// This runs for pops too, so popping onto another tab's entry switches the selected tab;
		// an empty backstack leaves the position unchanged.
		router.backstack.lastOrNull()?.tag()?.let {
			currentTabPosition = it.toInt()
		}

		toolbarHelper.stopAllLoading()
		updateUpNavigation()

		// false is passed presumably to avoid re-entering tab selection from this sync.
		setTabViewPosition(currentTabPosition, false)
	}

	override fun onChangeCompleted(
		to: Controller?,
		from: Controller?,
		isPush: Boolean,
		container: ViewGroup,
		handler: ControllerChangeHandler
	) {
	}

	/**
	 * Shows up navigation when there is more than one entry or the tab is not home. When
	 * isAlwaysShowingUpNavigation is true, the toolbar is left as it is.
	 */
	private fun updateUpNavigation() {
		if (!isAlwaysShowingUpNavigation) {
			toolbarHelper.setNavigationSetAsUp(
				router.backstackSize > 1 || currentTabPosition != homeTabPosition,
				upNavigationHandler
			)
		}
	}

	override fun initRouter(savedInstanceState: Bundle?) {
		super.initRouter(savedInstanceState)
		// Registered once the router exists, so every later change updates the tab state.
		router.addChangeListener(this)
	}

	override fun onBackPressed() {
		// Example: on tab 2 with a single entry, back replaces the root with the home tab's
		// controller instead of leaving the activity.
		if (router.backstackSize == 1 && currentTabPosition != homeTabPosition) {
			// current tab is not home, switch back to the home tab
			currentTabPosition = homeTabPosition
			router.setRoot(
				RouterTransaction.with(getControllerForTab(currentTabPosition))
					.tag(currentTabTag)
					.pushChangeHandler(FadeChangeHandler())
					.popChangeHandler(FadeChangeHandler())
			)
			setTabViewPosition(currentTabPosition, false)
		} else {
			super.onBackPressed()
		}
	}

	@CallSuper
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Read back in onCreate, where it takes priority over the intent extra.
		outState.putInt(OUT_SELECTED_POSITION, currentTabPosition)
	}

	companion object {
		/**
		 * Public key that callers put in the launching Intent to choose the initial tab.
		 */
		const val EXTRA_SELECTED_POSITION = "extra_selected_position"
		private const val OUT_SELECTED_POSITION = "out_selected_position"
	}
}
