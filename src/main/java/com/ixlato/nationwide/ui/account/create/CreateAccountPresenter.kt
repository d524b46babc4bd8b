/*
 * Drives account creation for its view: it shows the toolbar loading indicator, subscribes to the
 * interactor's observable on the base presenter's schedulers, and reports either the created user
 * or a handled error. Loading is then switched off in both cases.
 */
package com.ixlato.nationwide.ui.account.create

import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CreateAccountPresenter(private val interactor: CreateAccountContract.Interactor,
                             schedulerRx2: IObservableSchedulerRx2,
                             errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CreateAccountContract.View>(schedulerRx2, errorHandler), CreateAccountContract.Presenter {

    override fun createAccount(email: String, password: String) {
        getView().showLoading(LoadingType.ToolbarLoading, true)
        // The subscription goes through addDisposable so the base presenter can dispose of it. An
        // error is passed to errorHandler, and whatever it returns is what displayError receives.
        addDisposable(interactor.createAccount(email, password)
                .compose(scheduler.schedule())
                .subscribe({
                    getView().onUserCreated(it)
                    getView().showLoading(LoadingType.ToolbarLoading, false)
                }, {
                    getView().displayError(errorHandler.onError(it))
                    getView().showLoading(LoadingType.ToolbarLoading, false)
                }))
    }
}
