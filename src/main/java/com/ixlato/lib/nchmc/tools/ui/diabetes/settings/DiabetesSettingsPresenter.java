/*
 * Connects the settings view to the interactor. Through the scheduler built in newInstance, each
 * request runs on an IO thread and its result arrives on the Android main thread. A load either
 * sends the view to setup when no settings exist or hands it the data. A save tells the view when
 * the server returned the entry. Errors are converted to a message by the error handler and shown
 * by the view, and each subscription is registered through addDisposable.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import org.koin.java.KoinJavaComponent;

public class DiabetesSettingsPresenter extends BasePresenterRx2<DiabetesSettingsContract.View> implements DiabetesSettingsContract.Presenter {

    private final DiabetesSettingsContract.Interactor interactor;

    public static DiabetesSettingsPresenter newInstance(Context context, String childId) {
        // Builds the interactor for this child and resolves the API service and error handler from
        // Koin.
        return new DiabetesSettingsPresenter(new DiabetesSettingsInteractor(context, KoinJavaComponent.<JournalApiService>get(JournalApiService.class), childId), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class));
    }

    public DiabetesSettingsPresenter(DiabetesSettingsContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override public void getSettingsItems() {
        final LoadingType loadingType = LoadingType.IndeterminateCircleFullContent.INSTANCE;
        // The full-content loading indicator is shown before the request and hidden on both the
        // success path and the error path.
        getView().showLoading(loadingType, true);

        addDisposable(interactor.getSettingsItems().compose(this.<DhOptional<DiabetesSettingsData>>getScheduler().<DhOptional<DiabetesSettingsData>>schedule()).subscribe(new Consumer<DhOptional<DiabetesSettingsData>>() {
            @Override public void accept(DhOptional<DiabetesSettingsData> item) {
                DiabetesSettingsData data = item.getItem();
                if (data == null) {
                    // No settings? So let's take the user to "Setup" screen first
                    getView().startSetup();
                } else {
                    getView().setSettings(data);
                }

                getView().showLoading(loadingType, false);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
                getView().displayError(getErrorHandler().onError(throwable));
                getView().showLoading(loadingType, false);
            }
        }));
    }

    @Override public void saveSettings(DiabetesSettingsData data, boolean isSetup) {
        // showProgress is paired the same way. On a false result the view only hides progress and
        // stays open, because onSettingsSaved is not called.
        getView().showProgress(true);

        addDisposable(interactor.saveSettings(data, isSetup).compose(this.<Boolean>getScheduler().<Boolean>schedule()).subscribe(new Consumer<Boolean>() {
            @Override public void accept(Boolean success) throws Exception {
                // Called only when the interactor returns true. Only a thrown error reaches
                // displayError.
                if (Boolean.TRUE.equals(success)) {
                    getView().onSettingsSaved();
                }
                getView().showProgress(false);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                getView().displayError(getErrorHandler().onError(throwable));
                getView().showProgress(false);
            }
        }));
    }
}
