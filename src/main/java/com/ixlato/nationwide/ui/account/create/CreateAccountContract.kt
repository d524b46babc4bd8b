package com.ixlato.nationwide.ui.account.create

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.data.CreatedUser

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

/**
 * Abstraction between Data and View layer, specifically for [CreateAccountController], for dealing with Presenter and
 * View interactions.
 */
interface CreateAccountContract : Mvp {
    interface View : Mvp.View {
        fun onUserCreated(users: CreatedUser)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun createAccount(email: String, password: String)
    }

    interface Interactor {
        /**
         * Lets lint flag callers that discard the returned Observable without using it.
         */
        @CheckReturnValue
        fun createAccount(email: String, password: String): Observable<CreatedUser>
    }
}
