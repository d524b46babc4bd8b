/*
 * Subscribes to the interactor's unread count on the injected scheduler pair and pushes each value
 * to the attached view, or 0 after an error.
 */
package com.ixlato.nationwide.ui.home.family.views.inbox

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class HomeInboxPresenter(
        private val interactor: HomeInboxContract.Interactor,
        scheduler: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<HomeInboxContract.View>(scheduler, errorHandler), HomeInboxContract.Presenter {

    override fun getUnreadCount() {
        // The subscription is added to the presenter's disposables, and the view is looked up on
        // each emission, so a missing view is skipped.
        addDisposable(interactor.getUnreadCount()
                .compose(scheduler.schedule())
                .subscribe({ count ->
                    getNullableView()?.setUnreadCount(count)
                }, {
                    // A failed count hides the badge rather than showing a stale number.
                    errorHandler.onError(it)
                    getNullableView()?.setUnreadCount(0)
                }))
    }
}
