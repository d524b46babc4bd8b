/*
 * Fetches PDF bytes from the interactor and delivers them to the view, showing progress while the
 * request runs. The observable passes through the scheduler's transformer, and its subscription is
 * registered with addDisposable so the base presenter can dispose it. Errors go to OnErrorRx2
 * together with the view and error handler.
 */
package com.ixlato.lib.pdfviewer.ui;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

/**
 * Pdf viewer presenter.
 */
public class DhPdfViewerPresenter extends BasePresenterRx2<DhPdfViewerContract.View> implements DhPdfViewerContract.Presenter {

    private final DhPdfViewerContract.Interactor interactor;

    public DhPdfViewerPresenter(IObservableSchedulerRx2 scheduler,
                                Mvp.ErrorHandler errorHandler,
                                DhPdfViewerContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getPdf(String url) {
        getView().showProgress(true);
        addDisposable(interactor.getPdf(url)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] response) throws Exception {
                        // Progress is hidden only after the view has taken the data.
                        getView().setPdf(response);
                        getView().showProgress(false);
                    }
                }, new OnErrorRx2(getView(), getErrorHandler())));
    }
}
