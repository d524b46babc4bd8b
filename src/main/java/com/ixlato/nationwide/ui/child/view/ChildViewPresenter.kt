/*
 * Drives the child screen by running interactor streams through the shared scheduler and pushing
 * each resulting ViewData to the view. Both actions show progress first and clear it in both the
 * success and the error callback.
 */
package com.ixlato.nationwide.ui.child.view

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class ChildViewPresenter(
        private val interactor: ChildViewContract.Interactor,
        errorHandler: Mvp.ErrorHandler,
        scheduler: IObservableSchedulerRx2)
    : BasePresenterRx2<ChildViewContract.View>(scheduler, errorHandler), ChildViewContract.Presenter {

    override fun getItems(childId: String) {
        getView().showProgress(true)
        val disposable = interactor.getItems(childId)
                .compose(scheduler.schedule())
                .subscribe({
                    getView().showProgress(false)
                    getView().setItems(it.items, it.childName)
                }, {
                    getView().showProgress(false)
                    getView().displayError(errorHandler.onError(it))
                })
        // Each call registers a new subscription without cancelling earlier ones, so overlapping
        // requests all reach setItems and the last to finish wins.
        addDisposable(disposable)
    }

    override fun removeToolKit(toolkitId: String, childId: String) {
        getView().showProgress(true)
        val disposable = interactor.removeToolKit(toolkitId, childId)
                .compose(scheduler.schedule())
                .subscribe({
                    getView().showProgress(false)
                    // The list is replaced wholesale with the reloaded data, not edited in place.
                    getView().setItems(it.items, it.childName)
                }, {
                    getView().showProgress(false)
                    getView().displayError(errorHandler.onError(it))
                })
        addDisposable(disposable)
    }
}
