/*
 * Adapts an Mvp.ErrorHandler to the Mvvm.ErrorHandler interface by forwarding each error and
 * returning the wrapped handler's string unchanged.
 */
package com.ixlato.nationwide.api

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvvm.Mvvm

class AppMvvmErrorHandler(private val mvpErrorHandler: Mvp.ErrorHandler) : Mvvm.ErrorHandler {

    override fun onError(e: Throwable): String {
        return mvpErrorHandler.onError(e)
    }

}
