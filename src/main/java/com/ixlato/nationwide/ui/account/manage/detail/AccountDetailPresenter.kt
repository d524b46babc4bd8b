/*
 * Runs logout for the account detail screen. It shows the toolbar loading indicator, subscribes to
 * the interactor's logout through the injected scheduler, then on either outcome informs the view
 * and hides the indicator.
 */
package com.ixlato.nationwide.ui.account.manage.detail

import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class AccountDetailPresenter(
    val interactor: AccountDetailContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<AccountDetailContract.View>(schedulerRx2, errorHandler), AccountDetailContract.Presenter {

    override fun logout() {
        getView().showLoading(LoadingType.ToolbarLoading, true)
        val disposable = interactor.logout()
                .compose(scheduler.schedule())
                .subscribe({
                    getView().onUserLoggedOut()
                    getView().showLoading(LoadingType.ToolbarLoading, false)
                }, {
                    // On failure the view shows the error handler's result and onUserLoggedOut is
                    // not called, so local login state is left unchanged.
                    getView().displayError(errorHandler.onError(it))
                    getView().showLoading(LoadingType.ToolbarLoading, false)
                })
        addDisposable(disposable)
    }
}
