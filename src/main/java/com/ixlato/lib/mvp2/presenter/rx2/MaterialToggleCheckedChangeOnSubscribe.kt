/*
 * Turns a MaterialButtonToggleGroup into an Observable that emits the group each time one of its
 * buttons becomes checked. Each subscription builds its own Listener, which registers a checked
 * listener on creation and removes it when the subscription is disposed.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import com.google.android.material.button.MaterialButtonToggleGroup
import com.jakewharton.rxbinding2.internal.Preconditions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class MaterialToggleCheckedChangeOnSubscribe(private val view: MaterialButtonToggleGroup) :
    Observable<MaterialButtonToggleGroup>() {
    override fun subscribeActual(observer: Observer<in MaterialButtonToggleGroup>) {
        // When the main-thread check fails, subscribing stops here without adding any listener.
        if (!Preconditions.checkMainThread(observer)) {
            return
        }
        observer.onSubscribe(Listener(view, observer))
    }

    internal inner class Listener(
        view: MaterialButtonToggleGroup, observer: Observer<in MaterialButtonToggleGroup>
    ) : MainThreadDisposable() {

        override fun onDispose() {
            view.removeOnButtonCheckedListener(checkedListener)
        }

        private val checkedListener =
            MaterialButtonToggleGroup.OnButtonCheckedListener { group, checkedId, isChecked ->
                if (!isDisposed) {
                    // Unchecking a button emits nothing, and the emitted value is the group, not
                    // the checked id.
                    if (isChecked) {
                        observer.onNext(group)
                    }
                }
            }

        /**
         * This block must come after checkedListener, because Kotlin runs initialisers in
         * declaration order and an earlier block would register an uninitialised listener.
         */
        init {
            view.addOnButtonCheckedListener(checkedListener)
        }

    }
}
