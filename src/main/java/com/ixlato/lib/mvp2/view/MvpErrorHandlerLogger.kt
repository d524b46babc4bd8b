package com.ixlato.lib.mvp2.view

import com.ixlato.lib.mvp2.Mvp

import timber.log.Timber

/**
 * @property loggedErrorMessage is the Error Message to log when [onError] is called.  If empty will not pass a message to timber just the exception.
 */
class MvpErrorHandlerLogger(private val loggedErrorMessage: String = "") : Mvp.ErrorHandler {

    //Logs the error and returns an empty message
    override fun onError(e: Throwable): String {
        // With no message configured, only the throwable is logged.
        if (loggedErrorMessage.isEmpty()) {
            Timber.e(e)
        } else {
            Timber.e(e, loggedErrorMessage)
        }
        // Always returns an empty string, so callers get no user-facing message from this handler.
        return ""
    }

}
