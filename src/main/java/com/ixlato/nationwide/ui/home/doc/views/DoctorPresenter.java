/*
 * Presenter for one doctor row. The first call fetches through the interactor and caches the
 * Physician. Later calls with the same id reuse the cached Physician without a new request.
 * Results and errors go to the view through the scheduler's composed stream.
 */
package com.ixlato.nationwide.ui.home.doc.views;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.data.Physician;

import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

public class DoctorPresenter extends BasePresenterRx2<DoctorContract.View> implements DoctorContract.Presenter {

    private Physician doctor;
    private DoctorContract.Interactor interactor;

    public static DoctorPresenter newInstance(String id){

        // Uses an interactor bound to the id, the error handler from Koin, and the
        // IObservableSchedulerRx2 subscribeIoObserveAndroidMain scheduler.
        return new DoctorPresenter(
                new DoctorInteractor(id),
                KoinJavaComponent.get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public DoctorPresenter(DoctorContract.Interactor interactor,
                           Mvp.ErrorHandler errorHandler,
                           IObservableSchedulerRx2 scheduler){
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    //Presenter

    @Override
    public void getDoctor(){
        // The interactor's id never changes, so once a fetch succeeds every later call takes this
        // branch; the cached doctor's id must be non-null.
        if (doctor != null && doctor.getId().equals(interactor.getDoctorId())){
            getView().setDoctor(this.doctor);
        } else {
            getView().showProgress(true);

            // The subscription is passed to the base presenter's addDisposable rather than being
            // kept here.
            addDisposable(interactor.getDoctor().compose(getScheduler().<Physician>schedule())
                    .subscribe(new Consumer<Physician>() {
                        @Override
                        public void accept(Physician doctor) throws Exception {
                            // The doctor is cached before the view is told, so the next getDoctor
                            // call is served from memory.
                            DoctorPresenter.this.doctor = doctor;
                            getView().showProgress(false);
                            getView().setDoctor(doctor);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            getView().showProgress(false);
                            // The error handler turns the throwable into the message string that
                            // displayError receives.
                            getView().displayError(getErrorHandler().onError(throwable));
                        }
                    }));
        }
    }
}
