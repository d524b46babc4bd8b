/*
 * Loads the sickday model for a category id through the interactor and pushes its items and
 * question to the view. Both values are kept in fields so they can be shown again without another
 * request. saveState and restoreState copy the fields to and from the state bundle, which lets a
 * recreated presenter skip the network call. Loading shows progress first and hides it on success
 * and on error.
 */
package com.ixlato.api.content.flow.ui.sickday;

import android.os.Bundle;

import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhContentPresenterSickday extends BasePresenterRx2<DhContentSickdayContract.View> implements DhContentSickdayContract.Presenter {

    private static final String OUT_STATE_ITEMS = "out_state_items";
    private static final String OUT_STATE_QUESTION = "out_state_question";

    private DhContentSickdayContract.Interactor interactor;

    /**
     * Null until the first successful load or a restore; only a non-empty list counts as cached
     * data.
     */
    private List<DhCategory> items;
    private String question;

    public DhContentPresenterSickday(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler, DhContentSickdayContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        question = savedInstanceState.getString(OUT_STATE_QUESTION);
        // Expects a non-null bundle; items come back null when saveState had none to store.
        items = savedInstanceState.getParcelableArrayList(OUT_STATE_ITEMS);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(OUT_STATE_QUESTION, question);
        // items are still null while the first load is in progress
        if (items != null) {
            // Copied into an ArrayList because the bundle method takes that type, whatever list
            // the interactor returned.
            outState.putParcelableArrayList(OUT_STATE_ITEMS, new ArrayList<>(items));
        }
    }

    @Override
    public void getSickdayItems(String id) {
        // An empty cached list counts as not loaded, so a screen whose last result had no items
        // asks the interactor again.
        if (items != null && !items.isEmpty()) {
            getView().setCategories(items);
            getView().setQuestion(question);
            getView().showProgress(false);
        } else {
            getView().showProgress(true);
            // The request is wrapped with the injected scheduler's transformer, and its
            // subscription is kept through addDisposable.
            addDisposable(interactor.getSickdayItems(id)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DhContentSickdayContract.SickdayModel>() {
                    @Override
                    public void accept(DhContentSickdayContract.SickdayModel sickdayModel) {
                        question = sickdayModel.getQuestion();
                        items = sickdayModel.getItems();

                        getView().setCategories(items);
                        getView().setQuestion(question);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showProgress(false);
                        // The error handler turns the throwable into the value displayError takes;
                        // the cached fields stay unchanged, so a later call tries again.
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
        }
    }
}
