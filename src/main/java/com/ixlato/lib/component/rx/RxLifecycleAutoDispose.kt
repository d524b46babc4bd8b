package com.ixlato.lib.component.rx

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Groups disposables by lifecycle state and clears a group when the owner leaves that state:
 * STARTED on pause, CREATED on stop, INITIALIZED on destroy.
 */
class RxLifecycleAutoDispose(private val lifecycle: Lifecycle) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    private val disposables: MutableMap<Lifecycle.State, CompositeDisposable> = mutableMapOf()

    fun add(disposable: Disposable, lifecycleState: Lifecycle.State) {
        // No callback clears RESUMED, so one made while resumed (e.g. from a click) lives until destroy.
        val state = if (lifecycleState == Lifecycle.State.RESUMED) Lifecycle.State.INITIALIZED else lifecycleState
        // clear() keeps a composite reusable, but a disposed one would dispose anything added to
        // it, so it is replaced.
        if (disposables[state] == null || disposables[state]!!.isDisposed) {
            disposables[state] = CompositeDisposable()
        }
        disposables[state]!!.add(disposable)
    }

    /**
     * Adds a disposable of [fragment]: one made while its view is created (onViewCreated,
     * onActivityCreated: the view's own lifecycle is not yet CREATED) lives as long as that view,
     * any other goes by the fragment's current state (one made while resumed lives until destroy).
     */
    fun add(disposable: Disposable, fragment: Fragment) {
        val viewLifecycle = if (fragment.view != null) fragment.viewLifecycleOwner.lifecycle else null
        if (viewLifecycle?.currentState == Lifecycle.State.INITIALIZED) {
            RxLifecycleAutoDispose(viewLifecycle).add(disposable, Lifecycle.State.INITIALIZED)
        } else {
            add(disposable, lifecycle.currentState)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun disposeOnDestroy() {
        disposables[Lifecycle.State.INITIALIZED]?.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disposeOnStop() {
        disposables[Lifecycle.State.CREATED]?.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disposeOnPause() {
        disposables[Lifecycle.State.STARTED]?.clear()
    }
}
