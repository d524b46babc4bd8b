/*
 * Holds the screen state (current query, last search results and last medicine list) and decides
 * which of them the view shows. fetchDrugsSearched records the query and clears old results before
 * loading. fetchUsersMedicines serves cached medicines unless they are missing, empty or a refresh
 * is forced. restoreSearchOrFetchMedicine replays a non-empty query with its cached results or
 * searches again, and otherwise shows medicines. All three fields survive saveState and
 * restoreState as a string and two parcelable lists.
 */
package com.ixlato.lib.medicine.ui.search;

import android.os.Bundle;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MedicationsSearchPresenter extends BasePresenterRx2<MedicationsSearchContract.View> implements MedicationsSearchContract.Presenter {

    public static final String TAG = "MedicationsSearchPresenter";

    private static final String OUT_STATE_QUERY = "out_state_query";

    private static final String OUT_STATE_DRUGS = "out_state_drugs";

    private static final String OUT_STATE_MEDICINES = "out_state_medicines";


    private final MedicationsSearchContract.Interactor interactor;

    /**
     * Null or empty means the screen is in medicine mode.
     */
    private String mQuery;

    /**
     * Null while a search is running or before any search has been made.
     */
    private List<IDrug> mSearchedDrugs;

    private List<IMedicine> mMedicines;

    public MedicationsSearchPresenter(IObservableSchedulerRx2 observableScheduler,
                                      Mvp.ErrorHandler errorHandler,
                                      MedicationsSearchContract.Interactor interactor
    ) {
        super(observableScheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        mQuery = savedInstanceState.getString(OUT_STATE_QUERY);
        // A list that was null at save time was never written, so getParcelableArrayList returns
        // null and the presenter fetches again later.
        mSearchedDrugs = savedInstanceState.getParcelableArrayList(OUT_STATE_DRUGS);
        mMedicines = savedInstanceState.getParcelableArrayList(OUT_STATE_MEDICINES);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(OUT_STATE_QUERY, mQuery);
        if (mSearchedDrugs != null) {
            // Copied into an ArrayList because putParcelableArrayList takes that type, which also
            // requires IDrug to be Parcelable.
            outState.putParcelableArrayList(OUT_STATE_DRUGS, new ArrayList<>(mSearchedDrugs));
        }
        if (mMedicines != null) {
            outState.putParcelableArrayList(OUT_STATE_MEDICINES, new ArrayList<>(mMedicines));
        }
    }

    @Override
    public void restoreSearchOrFetchMedicine(final String profileId) {
        // For example, a saved query "ibu" with five cached results shows them with no request. If
        // the results were still null because the screen was saved mid-search, the search runs
        // again. A finished search is never empty, because the interactor always adds the manual
        // row.
        if (!DhUtils.isEmpty(mQuery)) {
            getView().setSearchQuery(mQuery);
            if (mSearchedDrugs != null && mSearchedDrugs.size() != 0) {
                getView().showProgress(false);
                getView().setDrugs(mSearchedDrugs);
            } else {
                fetchDrugsSearched(mQuery);
            }
        } else {
            fetchUsersMedicines(profileId, false);
        }
    }

    @Override
    public void setQuery(String query) {
        mQuery = query;
    }

    @Override
    public void fetchUsersMedicines(final String profileId, boolean forceRefresh) {
        // Progress is switched on even when the cache answers, and it is switched off right after
        // the cached list is set.
        getView().showProgress(true);

        // use cached medications unless they are missing or empty, or a refresh is forced
        if (mMedicines != null && mMedicines.size() != 0 && !forceRefresh) {
            getView().setMedications(mMedicines);
            getView().showProgress(false);
            return;
        }

        Disposable subscription = interactor.getMedications(profileId)
                .compose(getScheduler().<List<IMedicine>>scheduleSingle())
                .subscribe(new Consumer<List<IMedicine>>() {
                    @Override
                    public void accept(List<IMedicine> medicines) {
                        // Stored before it is shown, so later cache hits and saved state reuse
                        // this list.
                        mMedicines = medicines;
                        getView().setMedications(mMedicines);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        getView().showProgress(false);
                        // On failure the cached medicines stay as they were, and the view gets the
                        // message produced by the error handler.
                        getView().displayError(getErrorHandler().onError(error));
                    }
                });
        addDisposable(subscription);
    }

    @Override
    public void fetchDrugsSearched(final String searchedDrug) {
        // The query is stored here so it is kept across restores. Results are set to null so that
        // a save before the response arrives leads to a new search, not stale results.
        mQuery = searchedDrug;
        mSearchedDrugs = null;
        getView().showProgress(true);
        Disposable subscription = interactor.getSearchedDrugs(searchedDrug)
                .compose(getScheduler().<List<IDrug>>scheduleSingle())
                .subscribe(new Consumer<List<IDrug>>() {
                    @Override
                    public void accept(List<IDrug> drugs) {
                        mSearchedDrugs = drugs;
                        getView().setDrugs(mSearchedDrugs);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        getView().showProgress(false);
                        getView().displayError(getErrorHandler().onError(error));
                    }
                });
        // Registered with the base presenter, which holds the subscriptions it is given.
        addDisposable(subscription);
    }
}
