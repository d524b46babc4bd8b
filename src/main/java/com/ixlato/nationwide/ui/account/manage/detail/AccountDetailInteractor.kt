/*
 * Implements the interactor by passing logout straight to the API service, adding no threading or
 * error handling; the presenter applies both.
 */
package com.ixlato.nationwide.ui.account.manage.detail

import com.ixlato.nationwide.api.responses.LogoutResponse
import com.ixlato.nationwide.api.rest.NationwideApiService
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class AccountDetailInteractor(
		private val apiService: NationwideApiService
) : AccountDetailContract.Interactor {

    @CheckReturnValue override fun logout(): Observable<LogoutResponse> {
        return apiService.logoutUser()
    }
}
