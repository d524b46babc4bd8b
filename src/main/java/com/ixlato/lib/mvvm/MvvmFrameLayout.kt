/*
 * A FrameLayout base class that connects a view model to alert and loading delegates while the
 * view is attached to a window. On attach, both delegates receive this view. Then bindViewModel is
 * given the delegates, the scheduler, the shared CompositeDisposable and callbacks that forward
 * state and flow changes to the subclass. On detach, the delegates are released and the composite
 * is cleared, so subscriptions added to it last only from attach to detach.
 */
package com.ixlato.lib.mvvm

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.alert.delegate.AlertHandlerDelegate
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroup
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateViewGroupImpl
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loading.delegate.LoadingManagerDelegate
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroup
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateViewGroupImpl
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class MvvmFrameLayout<VM : DhBaseViewModel<*>> : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
            context,
            attrs,
            0
    )

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // This runs after this class's property initializers but before any subclass property
        // initializers, so an overriding init must not read subclass fields.
        init(context)
    }

    constructor(
            context: Context,
            attributeSet: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        init(context)
    }

    protected abstract fun init(context: Context)

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    protected val alertDelegate: AlertHandlerDelegateViewGroup = AlertHandlerDelegateViewGroupImpl();

    protected val loadingManager: LoadingManagerDelegateViewGroup =
            LoadingManagerDelegateViewGroupImpl();

    /**
     * Resolved from koin on the first read of scheduler, which at the latest happens in
     * onAttachedToWindow.
     */
    private val schedulerDelegate: Lazy<IObservableSchedulerRx2> =
            koin.inject()
    protected val scheduler: IObservableSchedulerRx2
        get() = schedulerDelegate.value

    abstract val viewModel: VM

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The casts only narrow the static type for each delegate's attach method.
        alertDelegate.onAttachedToWindow(this as View)
        loadingManager.onAttachedToWindow(this as ViewGroup)

        bindViewModel(
                alertDelegate as AlertHandlerDelegate,
                loadingManager as LoadingManagerDelegate,
                scheduler, compositeDisposable, viewModel, onState = { state ->
            onStateChange(state)
        }, onFlow = { flow ->
            onFlowChange(flow)
        })
    }

    abstract fun onStateChange(state: Mvvm.State)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        alertDelegate.onDetachedFromWindow()
        loadingManager.onDetachedFromWindow()
        // clear() keeps the composite usable, so a later re-attach can add new subscriptions;
        // after dispose(), any added disposable would be disposed immediately.
        compositeDisposable.clear()
    }

    protected fun addToDisposables(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * This also uses clear(), so the composite still accepts subscriptions afterwards.
     */
    protected fun disposeDisposables() {
        compositeDisposable.clear()
    }

    /**
     * The listener falls back to null with a logged error when the context does not implement
     * DhBaseActionListener. The context must also be an AppCompatActivity, or the cast below
     * throws.
     */
    open fun onFlowChange(flow: Mvvm.Flow) {
        val listener =
                if (context is DhBaseActionListener) {
                    context as DhBaseActionListener
                } else {
                    Timber.e("Error the context/activity: $context is not a DhBaseActionListener the flow will not work right")
                    null
                }
        val result =
                mvvmFlowHandler(
                        context as AppCompatActivity,
                        listener,
                        flow
                )
        // Throws IllegalArgumentException when mvvmFlowHandler reports the flow unhandled;
        // subclasses override this method to handle such flows.
        require(result) { "Error with ViewGroup Mvvm.Flow, $flow was not handled. Override and do it" }
    }
}
