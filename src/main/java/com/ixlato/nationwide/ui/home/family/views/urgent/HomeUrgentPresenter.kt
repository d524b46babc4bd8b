/*
 * Loads the urgent-care view model once per presenter and pushes it to the view. The first getData
 * call shows progress and subscribes to the interactor through the scheduler transformer. It keeps
 * the result and hands it to setData, and later calls resend the kept model without another
 * request. newInstance builds the presenter from dependencies provided by Koin.
 */
package com.ixlato.nationwide.ui.home.family.views.urgent

import android.content.Context
import android.location.Location
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.api.rest.NationwideRepository
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentContract.Presenter
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentContract.View
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentContract.ViewModel
import io.reactivex.observers.DisposableObserver

class HomeUrgentPresenter(
    private val interactor: HomeUrgentInteractor,
    errorHandler: Mvp.ErrorHandler,
    scheduler: IObservableSchedulerRx2
) : BasePresenterRx2<View>(scheduler,errorHandler),
    HomeUrgentContract.Presenter {

    private var viewModel: ViewModel? = null

    /**
     * A model already received short-circuits here, so a different location passed later does not
     * trigger a fresh lookup.
     */
    override fun getData(location: Location) {
        if (viewModel == null) {
            getView().showProgress(true)
            val disposable = interactor.getData(location)
                .compose(scheduler.schedule())
                .subscribeWith(object: DisposableObserver<ViewModel>() {
                    override fun onNext(model: ViewModel) {
                        viewModel = model
                        getView().showProgress(false)
                        getView().setData(model)
                    }

                    // The injected ErrorHandler turns the error into a message before display.
                    // viewModel stays null, so the next getData call tries again.
                    override fun onError(e: Throwable) {
                        getView().showProgress(false)
                        getView().displayError(errorHandler.onError(e))
                    }

                    // Completing without any onNext leaves viewModel null, and the view then gets
                    // an empty error message.
                    override fun onComplete() {
                        if (viewModel == null) {
                            getView().displayError("")
                        }
                    }
                })
            // The base presenter keeps the subscription through addDisposable.
            addDisposable(disposable)
        } else {
            getView().setData(viewModel!!)
        }
    }

    companion object {

        /**
         * Wires the presenter by hand. The repository and error handler come from Koin, the
         * context goes only to the interactor for string lookups, and the scheduler comes from
         * subscribeIoObserveAndroidMain.
         */
        fun newInstance(context: Context) : Presenter {
            val client = getKoin().get<NationwideRepository>()
            val interactor = HomeUrgentInteractor(context, client)
            val errorHandler = getKoin().get<Mvp.ErrorHandler>()
            val scheduler = IObservableSchedulerRx2.subscribeIoObserveAndroidMain()
            val presenter : Presenter = HomeUrgentPresenter(interactor, errorHandler, scheduler)
            return presenter
        }
    }
}
