/*
 * Drives the manage screen: it shows the medication, runs saves and deletes through the interactor
 * on the scheduler's threads, and shows progress around each call. medicineCached holds the latest
 * medication that was shown or saved and is written into the state Bundle. A recreated screen
 * therefore shows the stored version instead of the launch argument. Each subscription is handed
 * to addDisposable.
 */
package com.ixlato.lib.medicine.ui.manage;

import android.os.Bundle;

import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class MedicationManagePresenter extends BasePresenterRx2<MedicationManageContract.View> implements MedicationManageContract.Presenter {

    private static final String OUT_STATE_MEDICINE = "out_state_medicine";

    private final MedicationManageContract.Interactor interactor;
    private IMedicine medicineCached;

    public MedicationManagePresenter(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, MedicationManageContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void restoreState(Bundle outState) {
        super.restoreState(outState);
        // If saveState skipped the key, getParcelable returns null, so the cache stays empty and
        // getMedication falls back to its argument.
        medicineCached = outState.getParcelable(OUT_STATE_MEDICINE);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // A null cache is not written, which leaves the key absent on restore.
        if (medicineCached != null)
            outState.putParcelable(OUT_STATE_MEDICINE, medicineCached);
    }

    @Override
    public void getMedication(String profileId, IMedicine medicine) {
        getView().showProgress(true);
        // The first call adopts the passed medicine. Later calls, including those after
        // restoreState, ignore the argument and show the cached copy. No async work happens, so
        // progress is shown and hidden right away.
        if (medicineCached == null) {
            medicineCached = medicine;
            getView().showProgress(false);
            getView().setMedication(medicineCached);
        } else {
            getView().showProgress(false);
            getView().setMedication(medicineCached);
        }
    }

    @Override
    public void updateMedication(String profileId, IMedicine medication) {
        getView().showProgress(true);
        // scheduleSingle applies the scheduler's threading, so the callbacks below can touch the
        // view.
        addDisposable(interactor.updateMedication(profileId, medication).
                compose(getScheduler().<IMedicine>scheduleSingle()).
                subscribe(new Consumer<IMedicine>() {
                    @Override
                    public void accept(IMedicine medicine) throws Exception {
                        // The server's result replaces the cache, so saved state holds the stored
                        // version. This may be MedicineImpl.DEFAULT if the response carried no
                        // medicine.
                        medicineCached = medicine;
                        getView().showProgress(false);
                        getView().onMedicationUpdated(medicine);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showProgress(false);
                        // The error handler turns the throwable into the message shown. Progress
                        // is hidden on both the success and the error path.
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }

    @Override
    public void deleteMedication(String profileId, final IMedicine medicine) {
        getView().showProgress(true);
        // Deletion leaves medicineCached as it is, since the view is expected to close when it
        // succeeds.
        addDisposable(interactor.deleteMedication(profileId, medicine).
                compose(getScheduler().scheduleCompletable()).
                subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        getView().showProgress(false);
                        getView().onMedicationDeleted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showProgress(false);
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }
}
