package com.ixlato.nationwide.ui.account.login

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.data.UserAccount

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

/**
 * Groups the View, Presenter and Interactor interfaces for the login screen.
 */
class LoginContract {

    interface View : Mvp.View {

        fun enableLoginButton(enabled: Boolean)

        fun onUserLoggedIn(user: UserAccount)

        /**
         * Receives the email to store for the logged-in account.
         */
        fun setAccountEmail(email: String)

        /**
         * Reports the outcome of a password-reset request for the given email.
         */
        fun setForgotPassword(success: Boolean, email: String)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun login(email: String, password: String)

        /**
         * Sends a password-reset request for the given email.
         */
        fun forgotPassword(email: String)
    }

    interface Interactor {

        /**
         * Login the user with the provided parameters.
         */
        @CheckReturnValue
        fun login(email: String, password: String): Observable<UserAccount>

        /**
         * This will be the request email sent to the API to request password reset.
         */
        @CheckReturnValue
        fun forgotPassword(email: String): Observable<Boolean>
    }
}
