/*
 * Drives the child image picker on top of BasePresenterRx2, with each subscription registered
 * through addDisposable. getImages must run first: it stores the child id that onImageSelected
 * needs. getImages shows progress and reports failures to the view. The other calls only log their
 * errors.
 */
package com.ixlato.lib.nchmc.child.ui.image

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import timber.log.Timber
import java.io.File

class ChildImagePresenter(
    private val interactor: ChildImageContract.Interactor,
    errorHandler: Mvp.ErrorHandler,
    scheduler: IObservableSchedulerRx2
) : BasePresenterRx2<ChildImageContract.View>(scheduler, errorHandler),
    ChildImageContract.Presenter {

    /**
     * Set only by getImages. While it is null, onImageSelected does nothing.
     */
    private var childId: String? = null

    override fun getImages(childId: String) {
        this.childId = childId
        // Progress is turned off in both the success and the error callback, so the indicator
        // never stays on.
        getView().showProgress(true)
        val disposable = interactor.getImages()
            .compose(scheduler.schedule())
            .subscribe({
                getView().showProgress(false)
                getView().setImages(it)
            },{
                getView().displayError(errorHandler.onError(it))
                getView().showProgress(false)
            })

        addDisposable(disposable)
    }

    override fun onImageSelected(image: ChildImage) {
        // The value is copied into a local so the smart cast to non-null holds even if the field
        // changes later.
        val currentChildId = childId
        if (currentChildId != null) {
            val disposable = interactor.onImageSelected(image, currentChildId)
                .compose(scheduler.scheduleCompletable())
                .subscribe({
                    getView().onImageSelectedCompleted()
                }, {
                    // A failure only writes to the log, so the view is not told and
                    // onImageSelectedCompleted is not called.
                    Timber.e(it, "Error setting new image on child")
                })

            addDisposable(disposable)
        }
    }

    /**
     * The view is not updated after a save. Success and failure only write to the log.
     */
    override fun handleImageResult(file: File) {
        val disposable = interactor.saveNewImage(file)
            .compose(scheduler.scheduleSingle())
            .subscribe({
                Timber.d("New ChildImage saved")
            }, {
                Timber.e(it, "Error saving file as a ChildImage")
            })

        addDisposable(disposable)
    }

    /**
     * Like handleImageResult, the outcome is only logged and the view is not called.
     */
    override fun deleteImage(image: ChildImage) {
        val disposable = interactor.deleteImage(image)
            .compose(scheduler.scheduleCompletable())
            .subscribe({
                Timber.d("Image removed")
            }, {
                Timber.e(it, "Error deleting image")
            })

        addDisposable(disposable)
    }

}
