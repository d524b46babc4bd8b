/*
 * Search screen with a search box above a list, which shows either the profile's saved medicines
 * or drug search results through one adapter. Typed text is debounced and passed to the presenter,
 * which calls back through setMedications or setDrugs. Row clicks are sorted by item type and
 * handed to the host's ActionListener, which the attaching context must implement. When a create
 * or edit screen returns RESULT_OK, the query is cleared and medicines are reloaded with a forced
 * refresh. The export menu item shares the latest real medicine list as plain text.
 */
package com.ixlato.lib.medicine.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.analytics.MedicationsAddManuallyClicked;
import com.ixlato.lib.medicine.analytics.MedicationsItemCreateClicked;
import com.ixlato.lib.medicine.analytics.MedicationsItemEditClicked;
import com.ixlato.lib.medicine.analytics.MedicationsSearchViewed;
import com.ixlato.lib.medicine.analytics.MedicationsSearched;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.ui.MmMedicineExporter;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class MedicationsSearchFragment
        extends MvpFragment<MedicationsSearchContract.View, MedicationsSearchContract.Presenter>
        implements MedicationsSearchContract.View, RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "MedicationsSearchFragment";

    /**
     * Milliseconds of quiet after the last keystroke before a query goes out. Typing "asp" and
     * then pausing sends one search for "asp", not three.
     */
    private static final int SEARCH_DELAY = 400;

    /**
     * Passed to the listener with each click. onActivityResult reacts only to this code or
     * EDIT_REQUEST_CODE together with RESULT_OK.
     */
    public static final int CREATE_REQUEST_CODE = 1025;

    public static final int EDIT_REQUEST_CODE = 1023;


    /**
     * Read from the arguments in onCreate and passed to every medicine fetch and listener call. It
     * stays null if the fragment was made without arguments.
     */
    private String mProfileId;

    /**
     * Used only as the name given to the exporter.
     */
    private String mUserName;

    /**
     * The single live text-watch subscription. It is replaced in setSearchQuery and
     * onViewStateRestored and disposed in onDestroy.
     */
    private Disposable mQueryDisposable;

    private DhSearchView mSearchView;

    private RecyclerView mRecyclerView;

    private MmSearchAdapter mAdapter;

    /**
     * Null unless the latest setMedications got a real list, and export shows an error toast while
     * it is null. setDrugs leaves it as it is, so export still uses the last medicine list while
     * search results are on screen.
     */
    private List<IMedicine> mMedicinesToExport;

    /**
     * Set in onAttach and cleared in onDetach. showProgress, displayError and the click routing
     * all call through it.
     */
    private ActionListener mListener;

    /**
     * The argument keys here must match the ones read back in onCreate.
     */
    public static MedicationsSearchFragment newInstance(String profileId, String profileName) {
        MedicationsSearchFragment fragment = new MedicationsSearchFragment();
        Bundle extras = new Bundle();
        extras.putString("extra_user_id", profileId);
        extras.putString("extra_user_name", profileName);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement ActionListener throws, so this fragment
        // only works inside such a host.
        if (context instanceof ActionListener) {
            mListener = (ActionListener) context;
            return;
        }
        throw new IllegalStateException("you must implement IMedicationsSearchViewListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If arguments are missing, the profile id and user name both stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mProfileId = arguments.getString("extra_user_id");
            mUserName = arguments.getString("extra_user_name");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mm_medications_search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true whether it shares or shows the toast, so the menu click is always consumed
        // here. The exporter builds the subject and body, and ShareCompat opens a chooser for a
        // text/plain intent.
        if (item.getItemId() == R.id.mmMedicationsSearchMenuActionExport) {
            if (mMedicinesToExport == null) {
                Toast.makeText(getContext(), R.string.mm_medicine_search_export_error, Toast.LENGTH_SHORT).show();
            } else {
                MmMedicineExporter exporter = new MmMedicineExporter(getContext(), mMedicinesToExport, mUserName);
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setSubject(exporter.getSubject())
                        .setText(exporter.getBody())
                        .startChooser();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the list with one adapter and a divider. Item clicks are routed to onItemClick
        // through RecyclerItemClickSupport.
        View view = inflater.inflate(R.layout.mm_fragment_medications_search, container, false);

        mSearchView = view.findViewById(R.id.mmMedicationsSearchView);
        mSearchView.setHint(getResources().getString(R.string.mm_search_hint));
        mRecyclerView = view.findViewById(R.id.mmMedicationsSearchRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MmSearchAdapter(getContext());
        mRecyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        RecyclerItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRecyclerView already exists when it is handed to the host.
        mListener.setScroll(mRecyclerView);

        // show last searched drug or medicine
        getPresenter().restoreSearchOrFetchMedicine(mProfileId);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The watcher starts after the restore, and after the search box got its saved text back,
        // so that text is not handled as typing. setSearchQuery may already have started one, so
        // the old one is disposed first to keep only one alive.
        unsubscribeQueryDisposable();
        mQueryDisposable = getQueryDisposable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts here and is paired with stopTrackingScreen in onStop, so each
        // visible period is tracked once.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MedicationsSearchViewed());
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the debounced text watch so no search fires after the fragment is gone.
        unsubscribeQueryDisposable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Steps run in order. Clearing the presenter's query first means a later restore shows
        // medicines, not the old search. setSearchQuery(null) empties the box while no watcher is
        // subscribed, so no search fires. The forced fetch skips the cache so the new or edited
        // medicine appears. Setting the activity result passes the change on to whoever started
        // the host.
        if (resultCode == Activity.RESULT_OK && (requestCode == EDIT_REQUEST_CODE || requestCode == CREATE_REQUEST_CODE)) {
            getPresenter().setQuery(null);
            setSearchQuery(null);
            getPresenter().fetchUsersMedicines(mProfileId, true);
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public MedicationsSearchContract.Presenter createPresenter() {
        // The presenter comes from the Koin container, not from direct construction.
        return KoinJavaComponent.<MedicationsSearchContract.Presenter>get(MedicationsSearchContract.Presenter.class);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress and errors are shown by the host, not by this fragment.
        mListener.showProgressIndicator(show);
    }

    @Override
    public void displayError(String error) {
        mListener.displayError(error);
    }

    @Override
    public void setMedications(List<IMedicine> medications) {
        // Checking only the first item is enough, because the interactor adds EmptyMedicineItem
        // only to an otherwise empty list. For example, a profile with no medicines yields
        // [EmptyMedicineItem], and export is turned off.
        if (medications.size() > 0 && !(medications.get(0) instanceof EmptyMedicineItem)) {
            mMedicinesToExport = medications;
        } else {
            mMedicinesToExport = null;
        }
        // The copy widens the list type to IDrug for the adapter, which compiles because IMedicine
        // is an IDrug.
        mAdapter.addItems(new ArrayList<IDrug>(medications));
        // The medicine list gives the host the search view for setScroll, while setDrugs gives it
        // the recycler.
        mListener.setScroll(mSearchView);
    }

    @Override
    public void setDrugs(List<IDrug> drugResults) {
        mAdapter.addItems(drugResults);
        mListener.setScroll(mRecyclerView);
    }

    @Override
    public void setSearchQuery(String query) {
        // The watcher is removed before the text changes and added again after, and it skips its
        // first value, so setting text from code never triggers a search.
        unsubscribeQueryDisposable();
        mSearchView.setQuery(query);
        mQueryDisposable = getQueryDisposable();
    }

    @Override
    public void onItemClick(final RecyclerView recyclerView, final View view, final int position, final long id) {
        // Order matters. EmptyMedicineItem is an IMedicine that is not added, so without the first
        // check it would fall into the new-medicine branch.
        final IDrug drug = mAdapter.getItem(position);
        if (drug instanceof EmptyMedicineItem) {
            // show nothing for empty medicine banner for now
            return;
        }

        DhUtils.closeKeyboard(mSearchView.getEditText(), getContext());
        if (drug instanceof ManualAddingDrugItem) {
            // `Add medicine` view clicked

            String manualDrugName = mSearchView.getEditText().getText().toString().trim();
            DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsAddManuallyClicked(manualDrugName));

            mListener.onItemClickAddManualItem(this, view, manualDrugName, mProfileId, CREATE_REQUEST_CODE);
        } else if (drug.isAdded() && drug instanceof IMedicine) {
            // edit view clicked having already added medicine in profile
            final IMedicine medicine = (IMedicine) drug;
            DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsItemEditClicked(medicine.getId()));

            mListener.onItemClickAddedMedicine(this, view, medicine, mProfileId, EDIT_REQUEST_CODE);
        } else {
            // first time `Add medicine` view clicked for this drug
            DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsItemCreateClicked(drug.getDrugId()));

            mListener.onItemClickNewMedicine(this, view, drug, mProfileId, CREATE_REQUEST_CODE);
        }
    }

    /**
     * Also disposes the current watcher, but the caller must store the returned Disposable or the
     * new watch can never be stopped. Events are debounced on the main scheduler and handled
     * there.
     */
    @CheckReturnValue
    private Disposable getQueryDisposable() {
        unsubscribeQueryDisposable();
        return RxTextView.textChangeEvents(mSearchView.getEditText())
                .skipInitialValue()
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, IObservableSchedulerRx2Compat.getMain())
                .observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent event) {
                        // RxTextView emits the current text as soon as it subscribes, and that
                        // event is dropped before debounce, so typed text is never merged with it.
                        String searchQuery = event.text().toString().trim();

                        // Trimming first means "  " counts as empty and brings back the medicine
                        // list instead of searching.
                        if (!DhUtils.isEmpty(searchQuery)) {
                            getPresenter().fetchDrugsSearched(searchQuery);

                            DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsSearched(searchQuery));
                        } else {
                            // The query is cleared before fetching so a later restore also shows
                            // medicines. forceRefresh is false, so cached medicines are reused
                            // when present.
                            getPresenter().setQuery(null);
                            getPresenter().fetchUsersMedicines(mProfileId, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends this subscription, so typing triggers nothing more until
                        // setSearchQuery or onViewStateRestored subscribes again.
                        Timber.e(throwable, "Error observing input");
                    }
                });
    }

    /**
     * The field is not set to null, so repeated calls dispose the same Disposable again, which
     * RxJava treats as a no-op.
     */
    private void unsubscribeQueryDisposable() {
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
    }

    /**
     * Must be implemented by the host context. The three click callbacks get this fragment and the
     * request code that onActivityResult later checks.
     */
    public interface ActionListener {

        void onItemClickAddedMedicine(Fragment fragment, View view, IMedicine medicine, String profileId, int requestCode);

        void onItemClickNewMedicine(Fragment fragment, View view, IDrug drug, String profileId, int requestCode);

        void onItemClickAddManualItem(Fragment fragment, View view, String query, String profileId, int requestCode);

        void showProgressIndicator(boolean show);

        void displayError(String error);

        void setScroll(View view);
    }
}
