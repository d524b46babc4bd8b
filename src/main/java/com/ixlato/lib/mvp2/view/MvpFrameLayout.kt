/*
 * Custom FrameLayout base that acts as an MVP view. Window attach, window detach and instance
 * state are sent to a lazily built ViewMvpDelegate. Every constructor ends by calling the
 * subclass's init. The public state overrides bypass FrameLayout, so superOnSaveInstanceState and
 * superOnRestoreInstanceState are the only path to the FrameLayout implementations. Rx disposables
 * gathered in a CompositeDisposable are cleared on each detach from the window, and alerts anchor
 * on the layout itself.
 */
package com.ixlato.lib.mvp2.view

import android.content.Context
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.delegate.ViewGroupDelegateImpl
import com.ixlato.lib.mvp2.delegate.ViewGroupMvpDelegateCallback
import com.ixlato.lib.mvp2.delegate.ViewMvpDelegate

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MvpFrameLayout<V : Mvp.View, P : Mvp.Presenter<V>>
    : FrameLayout, Mvp.View, ViewGroupMvpDelegateCallback<V, P> {

    /**
     * Built on the first mvpDelegate access with this layout as the callback, and never reset.
     */
    private var delegate: ViewMvpDelegate<V, P>? = null

    /**
     * Cleared rather than disposed on detach, so the same container keeps accepting disposables if
     * the view is attached again.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Passes a null AttributeSet to FrameLayout's two-argument constructor.
     */
    constructor(context: Context): super(context, null) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Limited to API 21 and up, where the four-argument FrameLayout constructor exists.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Runs from the base constructor body, after this class's fields are set but before the
     * subclass's own property initializers, so subclass fields are still unset here.
     */
    protected abstract fun init(context: Context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mvpDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mvpDelegate.onDetachedFromWindow()
        // Clearing after the delegate's detach ends every collected subscription whenever the view
        // leaves the window.
        disposeDisposables()
    }

    /**
     * @see [View.onSaveInstanceState]
     */
    override fun onSaveInstanceState(): Parcelable? {
        // No super call here; FrameLayout's own state is reached only through
        // superOnSaveInstanceState.
        return mvpDelegate.onSaveInstanceState()
    }

    /**
     * @see [View.onRestoreInstanceState]
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        mvpDelegate.onRestoreInstanceState(state)
    }

    override val presenter: P
        get() {
        return mvpDelegate.getPresenter()
    }

    override val mvpView: V
        get() {
        return this as V
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        // Exposes the FrameLayout implementation that the override above skips.
        return super.onSaveInstanceState()
    }

    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }

    override val mvpDelegate: ViewMvpDelegate<V, P>
        get() {
        if (delegate == null) {
            delegate = ViewGroupDelegateImpl(this)
        }
        return delegate!!
    }

    /**
     * Adds the disposable to be cleared when the view is detached from the window.
     */
    protected fun addToDisposables(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Unlike addToDisposables, this returns CompositeDisposable.add's result, so the caller can
     * see whether the add succeeded.
     */
    protected fun Disposable.addDisposableKt(): Boolean {
        return compositeDisposable.add(this)
    }

    protected fun disposeDisposables() {
        // clear disposes everything currently held but leaves the container usable.
        compositeDisposable.clear()
    }

    override fun displayError(error: String) {
        displayAlert(Alert.SnackbarMessage(error))
    }

    override fun displayAlert(alert: Alert<*>) {
        // An error string from displayError arrives here as a snackbar alert.
        mvpDelegate.displayAlert(alert)
    }

    override fun showProgress(show: Boolean) {
        //See Mvp.View.showProgress
        mvpDelegate.showLoading(LoadingType.ToolbarLoading, show)
    }

    override fun showLoading(loadingType: LoadingType, show: Boolean) {
        mvpDelegate.showLoading(loadingType, show)
    }

    override val alertErrorView: View
        get() {
        // The layout itself is the anchor, so unlike the fragment and controller bases, alerts
        // need no inflated view.
        return this
    }

    abstract override fun createPresenter(): P
}
