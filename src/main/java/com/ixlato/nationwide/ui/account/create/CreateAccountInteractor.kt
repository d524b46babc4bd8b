/*
 * Sends the email and password to the API service's user-creation call and maps each response to
 * its user, returning an Observable that does nothing until it is subscribed.
 */
package com.ixlato.nationwide.ui.account.create

import com.ixlato.nationwide.api.post.UserCredentials
import com.ixlato.nationwide.api.rest.NationwideApiService
import com.ixlato.nationwide.data.CreatedUser

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class CreateAccountInteractor(private val apiService: NationwideApiService) : CreateAccountContract.Interactor {

    @CheckReturnValue
    override fun createAccount(email: String, password: String): Observable<CreatedUser> {
        return apiService.createUser(UserCredentials(email, password)).map {
            it.user
        }
    }
}
