/*
 * Groups the MVP roles of the account detail screen: the presenter starts logout, the interactor
 * returns the request as an Observable, and the view is told when it has finished.
 */
package com.ixlato.nationwide.ui.account.manage.detail

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.api.responses.LogoutResponse
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class AccountDetailContract {

    interface View : Mvp.View {
        fun onUserLoggedOut()
    }

    interface Presenter : Mvp.Presenter<View> {
        fun logout()
    }

    interface Interactor {
        @CheckReturnValue
        fun logout(): Observable<LogoutResponse>
    }

}
