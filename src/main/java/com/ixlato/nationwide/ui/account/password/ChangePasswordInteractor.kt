/*
 * Implements the interactor on top of NationwideApiService. updatePassword sends the email and new
 * password as UserCredentials, and logout keeps only the completion or error of the logout call.
 */
package com.ixlato.nationwide.ui.account.password

import com.ixlato.nationwide.api.post.UserCredentials
import com.ixlato.nationwide.api.rest.NationwideApiService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class ChangePasswordInteractor(private val apiService: NationwideApiService) : ChangePasswordContract.Interactor {

    @CheckReturnValue
    override fun updatePassword(email: String, password: String): Observable<String> {
        // map emits each response's success value; an API error passes through unchanged as
        // onError.
        return apiService
                .updateUser(UserCredentials(email, password))
                .map { it.success }
    }

    @CheckReturnValue
    override fun logout(): Completable {
        // ignoreElements drops the emitted items, so subscribers see only completion or an error.
        return apiService.logoutUser().ignoreElements()
    }
}
