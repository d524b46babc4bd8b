/*
 * Holds the interfaces for the account access screen. The presenter's getShares pulls a list from
 * the interactor's Observable and hands it to the view's setShares.
 */
package com.ixlato.nationwide.ui.account.manage.access

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessItem
import io.reactivex.Observable

class AccountAccessContract {

    interface View : Mvp.View {

        fun setShares(shareList: List<AccountAccessItem>)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun getShares()
    }

    interface Interactor {

        fun getShares(): Observable<List<AccountAccessItem>>
    }
}
