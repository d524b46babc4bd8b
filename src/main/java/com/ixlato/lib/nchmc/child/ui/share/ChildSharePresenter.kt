/*
 * Drives the share screen: each call shows progress, subscribes to the matching interactor
 * Observable through scheduler.schedule, and on result or error hides progress and calls back the
 * view. Each subscription goes to addDisposable so the base presenter holds it. sendShares starts
 * one request per share and collects every outcome in one shared list. It reports to the view only
 * when that list's size reaches the number of shares.
 */
package com.ixlato.lib.nchmc.child.ui.share

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.child.api.ChildProfileShare
import com.ixlato.lib.nchmc.child.api.ShareProfileResponse
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

internal class ChildSharePresenter(
        private val interactor: ChildShareContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<ChildShareContract.View>(schedulerRx2, errorHandler), ChildShareContract.Presenter {

    override fun getShares(childId: String) {
        getView().showProgress(true)
        val disposable = interactor.getShares(childId)
                .compose(scheduler.schedule<List<ChildProfileShare>>())
                .subscribe({ shares ->
                    getView().showProgress(false)
                    // Progress is hidden before the list is delivered; on error the handler's
                    // mapped result is shown through displayError instead.
                    getView().setShares(shares)
                }, { e ->
                    getView().displayError(errorHandler.onError(e))
                    getView().showProgress(false)
                })

        addDisposable(disposable)
    }

    override fun sendShares(childId: String, shares: List<ChildProfileShare>?) {
        getView().showProgress(true)
        // One entry per finished request: the response's success flag, or null for a request that
        // failed.
        val responses = mutableListOf<Boolean?>()
        shares?.forEach {
            val disposable = interactor.sendShare(childId, it)
                    .compose(scheduler.schedule<ShareProfileResponse>())
                    .subscribe({ response ->
                        responses.add(response.success)
                        // Reported once every share has been answered, not before the requests run.
                        if (responses.size == shares.size) {
                            getView().showProgress(false)
                            // Example: three shares answered true, an error and true give [true,
                            // null, true], so all { it == true } is false and onSentShares(false)
                            // is called.
                            getView().onSentShares(responses.all { it == true })
                        }
                    }, { e ->
                        getView().displayError(errorHandler.onError(e))
                        // A failed request still counts toward the total so the final report is
                        // not skipped, and its null makes the overall result false.
                        responses.add(null)
                        if (responses.size == shares.size) {
                            getView().showProgress(false)
                            getView().onSentShares(responses.all { it == true })
                        }
                    })
            addDisposable(disposable)
        }

        // With null or empty shares nothing is sent, so success is reported at once.
        if (shares.isNullOrEmpty()) {
            getView().showProgress(false)
            getView().onSentShares(true)
        }
    }

    override fun removeShare(childId: String, share: ChildProfileShare) {
        getView().showProgress(true)
        val disposable = interactor.removeShare(childId, share)
                .compose(scheduler.schedule<ShareProfileResponse>())
                .subscribe({ response ->
                    getView().showProgress(false)
                    // Passes response.success on as it is; the view's parameter accepts null.
                    getView().onRemovedShare(response.success)
                }, { e ->
                    getView().displayError(errorHandler.onError(e))
                    // Unlike sendShares, an error here never reaches onRemovedShare; the view gets
                    // only displayError and hidden progress.
                    getView().showProgress(false)
                })

        addDisposable(disposable)
    }
}
