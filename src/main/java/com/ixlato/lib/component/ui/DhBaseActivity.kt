/*
 * Provides a base AppCompatActivity that inflates a content layout and wires up a toolbar helper,
 * loading and alert delegates, and optional subtitle and app-bar views looked up by id. onCreate
 * sets the content view before it forces the lazy toolbarHelper, because every lazy view lookup
 * needs the inflated layout. The loading delegate is bound from onCreate to onDestroy, and the
 * alert delegate from onStart to onStop against rootView. Rx disposables are handed to
 * RxLifecycleAutoDispose together with the current lifecycle state. Fragments replace the content
 * of R.id.fragment_container, and Controllers are rejected.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivity
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivityImpl
import com.ixlato.lib.component.R
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.delegate.ActivityLoadingManagerProvider
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivityImpl
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Base activity to use across the components
 * if you want to use Conductor instead [DhBaseConductorActivity]
 */
abstract class DhBaseActivity : AppCompatActivity(), DhBaseActionListener, ToolbarLoadingCallback,
    ActivityLoadingManagerProvider {

    /**
     * Built on first access, which onCreate forces right after setContentView. It reads
     * subtitleDivider, so the toolbar divider is shown only when the layout has no subtitle
     * divider. It also calls the open isUsingUpNavigation and getToolbarNavigationListener, so
     * subclass overrides take effect here, once.
     */
    protected val toolbarHelper: DhToolbarHelper by lazy(LazyThreadSafetyMode.NONE) {
        DhToolbarHelper(this)
            .setToolbarAsSupportActionBar()
            .showToolbarDivider(subtitleDivider == null)
            .setNavigationSetAsUp(
                isUsingUpNavigation,
                getToolbarNavigationListener()
            )
    }
    /**
     * LazyThreadSafetyMode.NONE initialises without synchronisation, so first access must happen
     * on a single thread, as the lifecycle callbacks here do.
     */
    protected val loadingDelegate: LoadingManagerDelegateActivity by lazy(LazyThreadSafetyMode.NONE) {
        LoadingManagerDelegateActivityImpl()
    }
    protected val alertDelegate: AlertHandlerDelegateActivity by lazy(LazyThreadSafetyMode.NONE) {
        AlertHandlerDelegateActivityImpl()
    }

    protected val tvSubtitle: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView?>(R.id.dh_include_subtitle_tv)
    }
    protected val subtitleDivider: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View?>(R.id.dh_include_subtitle_divider)
    }
    protected val subtitleView: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View?>(R.id.dh_include_subtitle_view)
    }
    /**
     * Falls back to android.R.id.content when the layout has no dh_activity_root. The !! throws if
     * neither view exists. This view anchors the alert delegate and the Snackbar errors.
     */
    val rootView: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View?>(R.id.dh_activity_root)
            ?: window.decorView.findViewById(android.R.id.content)!!
    }
    private val appbarScrollView: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View?>(R.id.dh_appbar_scroll_container)
    }
    protected val loadingFullScreen: View? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View?>(R.id.dh_include_loading)
    }
    protected val rxLifecycleAutoDispose = RxLifecycleAutoDispose(lifecycle)
    /**
     * Resolved lazily from the koin container on first use.
     */
    protected val scheduler: IObservableSchedulerRx2 by koin.inject()

    @LayoutRes
    protected open fun getContentLayoutId(): Int {
        return R.layout.dh_activity_default_subtitle
    }

    protected open fun getToolbarNavigationListener(): DhToolbarHelper.NavigationListener {
        return DhToolbarHelper.DefaultUpNavigationListenerFragments(this)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        // Reading the property only triggers the lazy toolbar setup described above.
        toolbarHelper
        // The activity is passed in both arguments, once as itself and once as the
        // ToolbarLoadingCallback it implements.
        loadingDelegate.onCreate(this, this)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // Alerts attach to rootView only while the activity is started and are detached again in
        // onStop.
        alertDelegate.onStart(rootView)
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        alertDelegate.onStop()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        loadingDelegate.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar helper gets the first chance to handle the item, and super is asked only
        // when the helper returns false.
        return toolbarHelper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    /**
     * Routes the title to the toolbar helper instead of calling the default activity behaviour.
     */
    override fun setTitle(title: CharSequence?) {
        toolbarHelper.setTitle(title)
    }

    /**
     * Layouts without the subtitle TextView only log an error, so the call has no visible effect.
     */
    override fun setSubtitle(subtitle: CharSequence?) {
        if (tvSubtitle != null) {
            tvSubtitle?.text = subtitle
        } else {
            Timber.e("Error the layout does not include the dh_include_subtitle subtitle layout with the R.id.dh_include_subtitle_tv TextView")
        }
    }

    /**
     * Read only once, when toolbarHelper is first created, so later changes to the value are
     * ignored.
     */
    protected open val isUsingUpNavigation: Boolean
        get() = true

    /**
     * Both scroll helpers do nothing when the layout lacks dh_appbar_scroll_container.
     */
    protected fun checkRecyclerScroll(view: View) {
        appbarScrollView?.let { DhUtils.checkRecyclerScroll(it, view) }
    }

    protected fun setCoordinatorScroll(scroll: Boolean) {
        appbarScrollView?.let { DhUtils.setCoordinatorScroll(it, scroll) }
    }

    override fun displayError(error: String) {
        // Messages that DhUtils.isEmpty reports as empty are dropped instead of showing a blank
        // Snackbar.
        if (DhUtils.isEmpty(error)) {
            return
        }
        Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT).show()
    }

    fun addToDisposables(disposable: Disposable) {
        // The disposable is recorded with the lifecycle state at the moment of the call. The
        // extension function below does the same for use in chained calls.
        rxLifecycleAutoDispose.add(disposable, lifecycle.currentState)
    }

    protected fun Disposable.addDisposableKt() {
        rxLifecycleAutoDispose.add(this, lifecycle.currentState)
    }

    override fun pushController(
        controller: Controller,
        push: ControllerChangeHandler?,
        pop: ControllerChangeHandler?
    ) {
        // Always throws; activities that use Controllers need DhBaseConductorActivity.
        throw IllegalStateException("Error DhBaseActivity dose not support Controllers, see pleaseDhBaseConductorActivity")
    }

    override fun pushFragment(fragment: Fragment, animation: DhFragmentAnimation, tag: String?) {
        // Animations are enabled only when animation is not NONE, and the four animation resources
        // come from the enum constant.
        ActivityUtils.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            tag,
            true,
            animation != DhFragmentAnimation.NONE,
            animation.enter,
            animation.exit,
            animation.popEnter,
            animation.popExit
        )
    }

    override fun showToolbar(show: Boolean) {
        toolbarHelper.showToolbar(show)
    }

    override fun showSubtitle(show: Boolean) {
        DhUtils.setViewVisibility(subtitleView, show)
    }

    override fun showBottomNavigation(show: Boolean) {
        // This base has no bottom tabs, so the call only logs.
        Timber.e("No bottom tabs to change visibility of")
    }

    /**
     * Logs only here. DhBaseActivityPager overrides this to toggle its TabLayout.
     */
    override fun showTopTabs(show: Boolean) {
        Timber.e("No top tabs to change visibility of")
    }

    override fun toggleToolbarLoading(show: Boolean) {
        // Toggles the toolbar progress directly, while showProgressIndicator goes through the
        // loading delegate with the ToolbarLoading type.
        toolbarHelper.showProgress(show)
    }

    override fun showProgressIndicator(show: Boolean) {
        loadingDelegate.toggleLoading(LoadingType.ToolbarLoading, show)
    }

    override fun getActivityLoadingManager(): LoadingManagerDelegateActivity {
        return loadingDelegate
    }

    protected fun getAlertHandler(): AlertHandlerDelegateActivity {
        return alertDelegate
    }
}
