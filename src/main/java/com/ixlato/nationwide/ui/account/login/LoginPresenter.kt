/*
 * Runs the login screen's two requests. Each action first updates the view: it shows the toolbar
 * loading indicator, and for login it also disables the button. It then asks the interactor for an
 * Rx stream and passes that stream through the shared scheduler transformer. The subscription is
 * registered with addDisposable so the base presenter can dispose of it. Both the success and
 * error callbacks hide the loading indicator again, and for login they also re-enable the button.
 * Errors go through errorHandler.onError before reaching the view's displayError.
 */
package com.ixlato.nationwide.ui.account.login

import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class LoginPresenter(val interactor: LoginContract.Interactor,
                     schedulerRx2: IObservableSchedulerRx2,
                     errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<LoginContract.View>(schedulerRx2, errorHandler),
        LoginContract.Presenter {

    override fun login(email: String, password: String) {
        // Disabling the button before subscribing blocks a second login while this one is running.
        // Both callbacks re-enable it.
        getView().enableLoginButton(false)
        getView().showLoading(LoadingType.ToolbarLoading, true)
        addDisposable(
                interactor.login(email, password)
                        .compose(scheduler.schedule())
                        .subscribe(
                                {
                                    getView().onUserLoggedIn(it)
                                    // The view stores the email the user typed, not a value taken
                                    // from the login result.
                                    getView().setAccountEmail(email)
                                    getView().enableLoginButton(true)
                                    getView().showLoading(LoadingType.ToolbarLoading, false)
                                },
                                {
                                    getView().displayError(errorHandler.onError(it))
                                    getView().enableLoginButton(true)
                                    getView().showLoading(LoadingType.ToolbarLoading, false)
                                }
                        )
        )
    }

    /**
     * Unlike login, this leaves the login button enabled and only toggles the toolbar loading
     * indicator.
     */
    override fun forgotPassword(email: String) {
        getView().showLoading(LoadingType.ToolbarLoading, true)
        addDisposable(
                interactor.forgotPassword(email)
                        .compose(scheduler.schedule())
                        .subscribe(
                                {
                                    getView().setForgotPassword(it, email)
                                    getView().showLoading(LoadingType.ToolbarLoading, false)
                                },
                                {
                                    getView().displayError(errorHandler.onError(it))
                                    getView().showLoading(LoadingType.ToolbarLoading, false)
                                }
                        )
        )
    }
}
