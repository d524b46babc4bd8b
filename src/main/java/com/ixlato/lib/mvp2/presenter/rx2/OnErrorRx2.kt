/*
 * Consumer for Rx error callbacks. It shows the message the error handler builds for the
 * throwable, hides progress, then runs the optional extra action.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.functions.Consumer

class OnErrorRx2
@JvmOverloads constructor(
    private val view: Mvp.View,
    private val errorHandler: Mvp.ErrorHandler,
    private val onErrorActions: ((Throwable) -> Unit)? = null,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        view.displayError(errorHandler.onError(throwable))
        view.showProgress(false)
        onErrorActions?.invoke(throwable)
    }
}
