/*
 * Wraps the API service for login and password reset, mapping each response to the one field
 * callers need: the user account, or the reset request's success flag.
 */
package com.ixlato.nationwide.ui.account.login

import com.ixlato.nationwide.api.post.PasswordResetEmail
import com.ixlato.nationwide.api.post.UserCredentials
import com.ixlato.nationwide.api.rest.NationwideApiService
import com.ixlato.nationwide.data.UserAccount

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class LoginInteractor(private val apiService: NationwideApiService) : LoginContract.Interactor {

    @CheckReturnValue
    override fun login(email: String, password: String): Observable<UserAccount> {
        return apiService.loginUser(UserCredentials(email, password))
                .map { it.userAccount }
    }

    @CheckReturnValue
    override fun forgotPassword(email: String): Observable<Boolean> {
        // The email is wrapped in PasswordResetEmail unchanged, and errors from the request pass
        // through map to the subscriber.
        return apiService.requestPasswordReset(PasswordResetEmail(email)).map { it.success }
    }
}
