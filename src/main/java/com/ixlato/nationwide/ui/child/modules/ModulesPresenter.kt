/*
 * Runs the interactor's calls on the injected scheduler and sends each result or error to the
 * view. Each request shows progress first, and both the success and error paths hide it again.
 * Every subscription is registered with the base presenter through addDisposable.
 */
package com.ixlato.nationwide.ui.child.modules

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class ModulesPresenter(
    private val interactor: ModulesContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<ModulesContract.View>(schedulerRx2,errorHandler), ModulesContract.Presenter {

    override fun getModules(childId: String) {
        // Progress is shown before subscribing, so it is already visible while the request is
        // pending.
        getView().showProgress(true)
        // scheduleSingle applies the injected threading to this Single before subscribing.
        val disposable = this.interactor.getModules(childId)
            .compose(scheduler.scheduleSingle())
            .subscribe(
                { data ->
                        getView().setModules(data)
                        getView().showProgress(false)

                },
                { e ->
                    getView().displayError(errorHandler.onError(e))
                    getView().showProgress(false)
                }
            )
        // Registers the subscription with the base presenter instead of keeping it here.
        addDisposable(disposable)
    }

    override fun addModule(moduleId: String, childId: String) {
        getView().showProgress(true)
        val disposable = this.interactor.addModule(moduleId, childId)
            .compose(scheduler.scheduleCompletable())
            .subscribe(
                {
                    // The presenter does not reload the module list after an assignment; it only
                    // calls onModuleAdded.
                    getView().onModuleAdded()
                    getView().showProgress(false)
                },
                { e ->
                    getView().displayError(errorHandler.onError(e))
                    getView().showProgress(false)
                }

            )
        addDisposable(disposable)
    }
}
