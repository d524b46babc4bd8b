/*
 * Sits between the growth chart view and ChildGrowthInteractor. getEntries loads the child's
 * entries, caches them in entries, and then builds the graph for the current type. getLbsIn,
 * getLbsMos and getInMos rebuild a graph from that cache without another fetch. Each result goes
 * through getEntriesConsumer, which hides progress, draws the graph and reports the view model's
 * type back to the view.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ChildGrowthPresenter
    extends BasePresenterRx2<ChildGrowthContract.View>
    implements ChildGrowthContract.Presenter {

    private final ChildGrowthContract.Interactor interactor;
    /**
     * Cached entries, null until the first load succeeds; the three graph methods convert only
     * from this list.
     */
    private List<ChildGrowthData> entries;
    /**
     * Last requested graph type, which is read when a load completes.
     */
    private int type;

    public ChildGrowthPresenter(ChildGrowthContract.Interactor interactor, IObservableSchedulerRx2 scheduler,
                                Mvp.ErrorHandler errorHandler) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    public static ChildGrowthPresenter newInstance(String childId, long childBirthday) {
        // Wires in the interactor for this child, IO-to-main-thread scheduling and the error
        // handler from Koin.
        return new ChildGrowthPresenter(new ChildGrowthInteractor(childId, childBirthday), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    @Override
    public void getEntries(int type) {
        // Type and check boxes update before the fetch, so the view shows the choice during
        // loading.
        this.type = type;
        getView().setSelectedType(this.type);
        getView().showProgress(true);
        addDisposable(interactor.getEntries().compose(getScheduler().<List<ChildGrowthData>>schedule())
                .subscribe(new Consumer<List<ChildGrowthData>>() {
                    @Override
                    public void accept(List<ChildGrowthData> growthData) throws Exception {
                        // Cached before dispatch, so that later check-box switches reuse this
                        // list.
                        entries = growthData;
                        getView().showProgress(false);
                        // Reads the field, not the parameter, so a type picked by a check box
                        // during the load is the one drawn.
                        if (ChildGrowthPresenter.this.type == ChildGrowthContract.Type.LBS_IN) {
                            getLbsIn();
                        } else if (ChildGrowthPresenter.this.type == ChildGrowthContract.Type.LBS_MOS) {
                            getLbsMos();
                        } else if (ChildGrowthPresenter.this.type == ChildGrowthContract.Type.IN_MOS) {
                            getInMos();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Timber.e(e, "Error loading the entries for the child growth chart.");
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void getLbsIn() {
        getView().showProgress(true);
        type = ChildGrowthContract.Type.LBS_IN;
        // Before the first load finishes, only the type is recorded; getEntries draws it when its
        // data arrives.
        if (entries != null) {
            addDisposable(interactor.getLbsIn(entries).compose(getScheduler().<ChildGrowthContract.ViewModel>schedule())
                    .subscribe(getEntriesConsumer(), getEntriesConsumerError()));
        }
    }

    @Override
    public void getLbsMos() {
        getView().showProgress(true);
        type = ChildGrowthContract.Type.LBS_MOS;
        if (entries != null) {
            addDisposable(interactor.getLbsMos(entries).compose(getScheduler().<ChildGrowthContract.ViewModel>schedule())
                    .subscribe(getEntriesConsumer(), getEntriesConsumerError()));
        }
    }

    @Override
    public void getInMos() {
        getView().showProgress(true);
        type = ChildGrowthContract.Type.IN_MOS;
        if (entries != null) {
            addDisposable(interactor.getInMos(entries).compose(getScheduler().<ChildGrowthContract.ViewModel>schedule())
                    .subscribe(getEntriesConsumer(), getEntriesConsumerError()));
        }
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Hides progress, draws the graph, then re-checks the box matching the type that was actually
     * built.
     */
    public Consumer<ChildGrowthContract.ViewModel> getEntriesConsumer() {
        return new Consumer<ChildGrowthContract.ViewModel>() {
            @Override
            public void accept(ChildGrowthContract.ViewModel viewModel) {
                getView().showProgress(false);
                getView().setGraphData(viewModel);
                getView().setSelectedType(viewModel.getType());
            }
        };
    }

    /**
     * A failed conversion is logged and progress is hidden; the chart keeps its previous data.
     */
    public Consumer<Throwable> getEntriesConsumerError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Timber.e(e, "Error loading entry for the growth chart");
                getView().showProgress(false);
            }
        };
    }
}
