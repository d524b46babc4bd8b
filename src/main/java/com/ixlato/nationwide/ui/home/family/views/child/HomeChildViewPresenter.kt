/*
 * Loads a child's image and next appointment text for the home child view, and caches the last
 * appointment text together with its child's id. getData starts the image stream on every call,
 * but skips the timeline request when the cache holds non-empty text for the same child. saveState
 * and restoreState carry that cache across recreation.
 */
package com.ixlato.nationwide.ui.home.family.views.child

import android.os.Bundle

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class HomeChildViewPresenter(
        private val interactor: HomeChildViewContract.Interactor,
        scheduler: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<HomeChildViewContract.View>(scheduler, errorHandler), HomeChildViewContract.Presenter {

    private var timelineAppointment = ""
    private var timelineChildId: String? = null

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putString(OUT_STATE_APPOINTMENT, timelineAppointment)
        outState.putString(OUT_STATE_CHILD_ID, timelineChildId)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // A missing key restores the empty string, which forces a fresh request on the next
        // getData.
        timelineAppointment = savedState.getString(OUT_STATE_APPOINTMENT) ?: ""
        timelineChildId = savedState.getString(OUT_STATE_CHILD_ID)
    }

    override fun getData(child: Child) {
        addDisposable(interactor.getImage(child.id)
                .compose(scheduler.schedule())
                .subscribe({ childImageOptional ->
                    getView().setChildImage(childImageOptional.item)
                }, {
                    errorHandler.onError(it)
                    // After an image error reaches the error handler, the view's image is set to
                    // null.
                    getView().setChildImage(null)
                }))

        // Uses the saved text when present for this child to skip the network call.
        if (timelineAppointment.isEmpty() || timelineChildId != child.id) {
            getView().showProgress(true)
            addDisposable(interactor.getTimelineNextAppointment(child)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        getView().showProgress(false)
                        timelineAppointment = it
                        timelineChildId = child.id
                        getView().setNextAppointment(it)
                    }, {
                        // On failure, the cache stays unchanged and no appointment text is set.
                        getView().showProgress(false)
                        errorHandler.onError(it)
                    }))
        } else {
            getView().setNextAppointment(timelineAppointment)
        }
    }

    companion object {
        private const val OUT_STATE_APPOINTMENT = "out_state_appointment"
        private const val OUT_STATE_CHILD_ID = "out_state_child_id"
    }
}
