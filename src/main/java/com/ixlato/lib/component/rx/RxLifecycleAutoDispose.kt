package com.ixlato.lib.component.rx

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
        // clear() keeps a composite reusable, but a disposed one would dispose anything added to
        // it, so it is replaced.
        if (disposables[lifecycleState] == null || disposables[lifecycleState]!!.isDisposed) {
            disposables[lifecycleState] = CompositeDisposable()
        }
        disposables[lifecycleState]!!.add(disposable)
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
