/*
 * Loads the account access list. It shows progress, subscribes to the interactor's stream through
 * the shared scheduler transformer, and passes the items to setShares. Progress is hidden on both
 * success and error. The subscription is registered with addDisposable.
 */
package com.ixlato.nationwide.ui.account.manage.access

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class AccountAccessPresenter(val interactor: AccountAccessContract.Interactor,
                             schedulerRx2: IObservableSchedulerRx2,
                             errorHandler: Mvp.ErrorHandler) :
    BasePresenterRx2<AccountAccessContract.View>(schedulerRx2, errorHandler),
    AccountAccessContract.Presenter {

    override fun getShares() {
        getView().showProgress(true)
        addDisposable(
            interactor.getShares()
                .compose(scheduler.schedule())
                .subscribe(
                    {
                        // The view may ignore this list if it already shows items, but progress is
                        // still hidden afterwards.
                        getView().setShares(it)
                        getView().showProgress(false)
                    },
                    {
                        getView().displayError(errorHandler.onError(it))
                        getView().showProgress(false)
                    }
                )
        )
    }
}
