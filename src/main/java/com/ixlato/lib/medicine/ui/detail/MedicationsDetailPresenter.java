/*
 * Presenter for the medication detail screen. It loads a medication through the interactor when
 * the view has none, pushes it to the view, and then chains a Medline URL lookup whenever the
 * medication has a drug id. Each request shows the view's progress indicator when it starts and
 * hides it on success or failure. Errors are turned into a message by the error handler and shown
 * by the view. Subscriptions run through the injected scheduler and are registered with the base
 * presenter via addDisposable.
 */
package com.ixlato.lib.medicine.ui.detail;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MedicationsDetailPresenter extends BasePresenterRx2<MedicationsDetailContract.DetailView>
        implements MedicationsDetailContract.Presenter {


    private final MedicationsDetailContract.Interactor interactor;

    public MedicationsDetailPresenter(IObservableSchedulerRx2 scheduler,
                                      Mvp.ErrorHandler errorHandler,
                                      MedicationsDetailContract.Interactor interactor) {
        super(scheduler,
              errorHandler);

        this.interactor = interactor;
    }

    @Override
    public void getMedication(final String profileId,
                              String medId,
                              IMedicine medication) {

        // Only a null medication triggers a fetch. A given medication is not passed to
        // setMedication, because per the contract the caller already shows it; only its Medline
        // URL is looked up.
        if (medication == null) {
            getView().showProgress(true);

            Disposable disposable = interactor.getMedication(profileId,medId)
                                              .compose(getScheduler().scheduleSingle())
                                              .subscribe(new Consumer<IMedicine>() {
                                                  @Override
                                                  public void accept(IMedicine medication) throws Exception {
                                                      // Progress is turned off before setMedication, and
                                                      // getMedlinesUrl turns it on again for the follow-up
                                                      // request, so the indicator switches off and back on
                                                      // between the two calls.
                                                      getView().showProgress(false);

                                                      getView().setMedication(medication);

                                                      String drugId = medication.getDrugId();
                                                      // Without a drug id (null or empty), no Medline
                                                      // request is made, so setMedlinesUrl is never called
                                                      // and the fragment's button visibility is left
                                                      // unchanged.
                                                      if (!DhUtils.isEmpty(drugId)) {
                                                          getMedlinesUrl(profileId,drugId);
                                                      }
                                                  }
                                              }, new Consumer<Throwable>() {
                                                  @Override
                                                  public void accept(Throwable throwable) throws Exception {
                                                      getView().showProgress(false);
                                                      getView().displayError(getErrorHandler().onError(throwable));
                                                  }
                                              });
            // Registered so the base presenter can dispose of it along with its other
            // subscriptions.
            addDisposable(disposable);
        }
        else {
            String drugId = medication.getDrugId();
            if (!DhUtils.isEmpty(drugId)) {
                getMedlinesUrl(profileId,drugId);
            }
        }
    }

    @Override
    public void getMedlinesUrl(final String profileId,
                               String drugId) {
        getView().showProgress(true);

        Disposable disposable = interactor.getMedlinesUrl(profileId,drugId)
                                          .compose(getScheduler().scheduleSingle())
                                          .subscribe(new Consumer<String>() {
                                              @Override
                                              public void accept(String url) throws Exception {
                                                  getView().showProgress(false);
                                                  getView().setMedlinesUrl(url);
                                              }
                                          }, new Consumer<Throwable>() {
                                              @Override
                                              public void accept(Throwable throwable) throws Exception {
                                                  getView().showProgress(false);
                                                  // On failure the view receives only the handler's
                                                  // message; no URL is set, so the button keeps its
                                                  // previous visibility.
                                                  getView().displayError(getErrorHandler().onError(throwable));
                                              }
                                          });
        addDisposable(disposable);
    }





}
