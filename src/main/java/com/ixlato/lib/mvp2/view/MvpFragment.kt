/*
 * Fragment base that forwards view creation, state saving, view destruction, start and stop to a
 * lazily built FragmentDelegate, always after the superclass call. Alerts and loading also go
 * through that delegate. Between onAttach and onDetach it holds the host as a DhBaseActionListener
 * when the host implements it. Rx disposables are tied to the fragment lifecycle through
 * RxLifecycleAutoDispose. The fragment's own view is the alert anchor, so alerts fail while no
 * view exists.
 */
package com.ixlato.lib.mvp2.view

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.rx.RxLifecycleAutoDispose
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.FragmentDelegate
import com.ixlato.lib.mvp2.delegate.FragmentDelegateCallback
import com.ixlato.lib.mvp2.delegate.FragmentDelegateImpl

import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class MvpFragment<V : Mvp.View, P : Mvp.Presenter<V>>
    : Fragment(), Mvp.View, FragmentDelegateCallback<V, P> {

    /**
     * Assigned in onAttach only when the host context implements DhBaseActionListener, otherwise
     * null; subclasses can read it but not assign it.
     */
    protected var baseActionListener: DhBaseActionListener? = null
        private set

    /**
     * Built on the first mvpDelegate access and never reset.
     */
    private var fragmentDelegate: FragmentDelegate<V, P>? = null

    /**
     * RxLifecycle used to autoDispose rx disposables according to the fragment lifecycle.
     * Use [addToDisposables] or extension function on Disposable see [addDisposableKt]
     */
    private val rxLifecycleAutoDispose =  RxLifecycleAutoDispose(this.lifecycle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate starts from onViewCreated rather than onCreate, so it first runs once a
        // view exists.
        mvpDelegate.onViewCreated(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mvpDelegate.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener is logged rather than thrown, and
        // baseActionListener stays null for the whole attachment.
        if (context is DhBaseActionListener) {
            baseActionListener = context
        } else {
            Timber.e("Error baseActionListener is null since $context does not implement DhBaseActionListener")
        }
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference on detach stops the fragment from keeping the old host context.
        baseActionListener = null
    }

    override val presenter: P
        get() {
        return mvpDelegate.getPresenter()
    }

    override val mvpView: V
        get() {
        return this as V
    }

    override val mvpDelegate: FragmentDelegate<V, P>
        get() {
        // Lazy init with this fragment as the delegate's callback; unlike the activity and
        // controller bases, the type exposed here is the full FragmentDelegate<V, P>.
        if (fragmentDelegate == null) {
            fragmentDelegate = FragmentDelegateImpl(this)
        }
        return fragmentDelegate!!
    }

    /**
     * Adds the disposable to be disposed automatically according to the fragment's current lifecycle state.
     */
    protected fun addToDisposables(disposable: Disposable) {
        // RxLifecycleAutoDispose picks the disposal point from the view's or fragment's state.
        rxLifecycleAutoDispose.add(disposable, this)
    }

    protected fun Disposable.addDisposableKt() {
        // Inside the extension, this is the Disposable, so the fragment has to be passed as
        // this@MvpFragment.
        rxLifecycleAutoDispose.add(this, this@MvpFragment)
    }

    override fun displayError(error: String) {
        // An error string becomes a snackbar alert routed through displayAlert.
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        mvpDelegate.displayAlert(alert)
    }

    override fun showProgress(show: Boolean) {
        //See Mvp.View.showProgress
        showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override val alertErrorView: View
        get() {
        // Uses Fragment.view, which is null until onCreateView has returned a view and again after
        // the view is destroyed; alerts in those spans throw IllegalStateException.
        return view ?: throw IllegalStateException("Error need to call after onCreateView")
    }

    abstract override fun createPresenter(): P
}
