/*
 * Presenter for a single journal entry screen that loads the entry form with any saved answers,
 * saves edited answers and deletes the entry. Each action turns the view's progress indicator on,
 * subscribes to the matching interactor stream through the injected scheduler and registers the
 * subscription with addDisposable. Results and errors go back to the view, and errors first pass
 * through the injected error handler. The view must be attached before any of these methods is
 * called, because each one starts with getView().
 */
package com.ixlato.lib.nchmc.tools.ui.base.entry;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

public class JournalEntryPresenter extends BasePresenterRx2<JournalEntryContract.View>
        implements JournalEntryContract.Presenter {
    private final JournalEntryContract.Interactor interactor;

    /**
     * The interactor, scheduler and error handler are supplied by the caller, so other
     * implementations can be passed in place of the defaults that newInstance builds.
     */
    public JournalEntryPresenter(JournalEntryContract.Interactor interactor,
                                 IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    /**
     * Builds the default wiring: an interactor bound to this child, journal type, entry id and
     * initial answers, the subscribeIoObserveAndroidMain scheduler, and the error handler resolved
     * from Koin.
     */
    public static JournalEntryContract.Presenter newInstance(Context context, String childId, Journal type,
                                                             String entryId, HashMap<String, String> answers) {
        return new JournalEntryPresenter(new JournalEntryInteractor(context, childId, type, entryId, answers),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getEntryForm() {
        getView().showProgress(true);

        // The scheduler's transformer is applied before subscribing, so it decides which threads
        // do the work and which receive the results.
        addDisposable(interactor.getEntryForm()
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<JournalEntryContract.ViewModel>() {
                    @Override
                    public void accept(JournalEntryContract.ViewModel viewModel) throws Exception {
                        // Pass an empty map when there are no answers yet
                        if (viewModel.getAnswers() == null) {
                            // The view always receives a non-null map, so it can read answers
                            // without a null check even for a new entry with nothing filled in
                            // yet.
                            getView().setEntryFormAndAnswers(viewModel.getEntryForm(), new HashMap<String, String>());
                        } else {
                            getView().setEntryFormAndAnswers(viewModel.getEntryForm(), viewModel.getAnswers());
                        }

                        // Progress is hidden only after the form is set, so the indicator stays
                        // visible while the view binds the form.
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The throwable is turned into a displayable value by the error handler,
                        // and progress is then hidden so the screen is not left spinning.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void saveAnswers(Map<String, String> answers) {
        getView().showProgress(true);

        addDisposable(interactor.saveAnswers(answers)
                .compose(getScheduler().<Boolean>schedule())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On success this calls onAnswersSaved without hiding progress, so the
                        // view's handler takes over from here.
                        getView().onAnswersSaved();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void deleteEntry() {
        getView().showProgress(true);

        addDisposable(interactor.deleteEntry()
                .compose(getScheduler().<Boolean>schedule())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Deletion reports success through the same onAnswersSaved callback as
                        // saving, so the view handles both outcomes the same way.
                        getView().onAnswersSaved();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}
