/*
 * Declares the MVP roles for the password change. The Presenter takes the form input and logout
 * requests, and the Interactor exposes update and logout as Rx streams marked @CheckReturnValue.
 * The View receives success, a forced logout, or a single ChangePasswordErrors value to display.
 */
package com.ixlato.nationwide.ui.account.password

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

interface ChangePasswordContract {

    interface Presenter : Mvp.Presenter<View> {
        fun submitNewPassword(email: String, password1: String, password2: String)
        fun forceLogout()
    }

    interface Interactor {
        @CheckReturnValue
        fun updatePassword(email: String, password: String) : Observable<String>

        @CheckReturnValue
        fun logout() : Completable
    }

    interface View : Mvp.View {
        fun onPasswordChanges()
        fun onForcedLogout()
        fun passwordRequirementsError(error: ChangePasswordErrors)
    }
}
