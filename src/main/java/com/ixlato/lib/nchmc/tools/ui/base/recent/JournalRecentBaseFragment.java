/*
 * Shows a child's most recent entries for one journal in a list, with a button to start a new
 * entry. The journal and child id come from fragment arguments written by addDefaultArgs, and the
 * hosting activity must implement Listener, which receives selections, new-entry requests and
 * progress changes. Once the activity is created, the fragment asks the presenter for items, and
 * asks again whenever an entries-updated event for the same child arrives on the bus. The
 * presenter answers through setRecentItems. Subclasses supply the list adapter and the interactor
 * that loads the data.
 */
package com.ixlato.lib.nchmc.tools.ui.base.recent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JournalRecentBaseFragment extends MvpFragment<JournalRecentContract.View, JournalRecentContract.Presenter> implements JournalRecentContract.View, View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener {
    public static final String TAG = "NicuRecentBaseFragment";
    private static final String EXTRA_JOURNAL = "extra_journal";
    private static final String EXTRA_CHILD_ID = "extra_child_id";
    private Listener mListener;
    /**
     * Subclass factories call this so that onCreate finds both values; leaving out either one
     * makes onCreate throw.
     */
    protected static void addDefaultArgs(Bundle args, Journal key, String childId) {
        args.putParcelable(EXTRA_JOURNAL, key);
        args.putString(EXTRA_CHILD_ID, childId);
    }

    /**
     * Set in onCreateView from initAdapter, so setRecentItems and onItemClick depend on the view
     * having been created first.
     */
    private DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> mAdapter;
    private Journal mJournal;
    private String mChildId;
    private View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read and checked before super.onCreate runs. A missing journal or a null
        // or empty child id throws IllegalStateException rather than letting the fragment go on
        // without its data.
        Bundle args = getArguments();
        if (args != null) {
            mJournal = args.getParcelable(EXTRA_JOURNAL);
            mChildId = args.getString(EXTRA_CHILD_ID);
        }
        if (mJournal == null) {
            throw new IllegalStateException("Error the mKey is null or empty, need a journal key or journal type");
        }
        if (DhUtils.isEmpty(mChildId)) {
            throw new IllegalStateException("Error the mChildId is null or empty, need a child id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Clicks and progress changes are forwarded through mListener without null checks, so a
        // host context that does not implement Listener is rejected as soon as the fragment
        // attaches.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a NicuRecentBaseFragment.Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nch_tools_view_nicu_fragment_journal_recent, container, false);
        RecyclerView recycler = view.findViewById(R.id.nchToolsNicuJournalRecentRecycler);
        mEmptyView = view.findViewById(R.id.nchToolsNicuJournalRecentLayoutEmptyView);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DhDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Row clicks reach onItemClick through RecyclerItemClickSupport, which passes the clicked
        // position instead of the adapter handling clicks itself.
        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);

        recycler.setAdapter(mAdapter = initAdapter());

        Button newBtn = view.findViewById(R.id.nchToolsNicuJournalRecentBtnNew);
        newBtn.setOnClickListener(this);
        return view;
    }
  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // The filter drops events for other children. Each matching event triggers a reload that is
    // observed on the Android main thread, and errors are only logged. The subscription is
    // registered with addToDisposables.
    addToDisposables(
      Rx2Bus.getInstance().register(JournalEntriesUpdatedEvent.class)
        .filter(new Predicate<JournalEntriesUpdatedEvent>() {
          @Override public boolean test(JournalEntriesUpdatedEvent journalEntriesUpdatedEvent)
            throws Exception {
            return DhUtils.equals(journalEntriesUpdatedEvent.getChildId(), mChildId);
          }
        })
        .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().<JournalEntriesUpdatedEvent>schedule())
        .subscribe(new Consumer<JournalEntriesUpdatedEvent>() {
          @Override public void accept(JournalEntriesUpdatedEvent journalEntriesUpdatedEvent)
            throws Exception {
            getPresenter().getRecentItems(mChildId);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            Timber.e(throwable, "Error updating the recent fragment for event");
          }
        })
    );
    // This is the first load for this child; after it, items are reloaded only when a matching bus
    // event arrives.
    getPresenter().getRecentItems(mChildId);
  }

  @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nchToolsNicuJournalRecentBtnNew) {
            // Only the New button is handled here, and the host receives the journal this fragment
            // was created for.
            mListener.onCreateNewEntry(mJournal);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
        // The position is used to look up the row's view model, and the journal entry it wraps is
        // passed to the host.
        JournalRecentContract.IViewModel viewModel = mAdapter.getItem(position);
        mListener.onEntrySelected(viewModel.getJournalEntry());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment no longer holds a reference to the detached activity.
        mListener = null;
    }

    protected abstract DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> initAdapter();
    protected abstract JournalRecentContract.Interactor initInteractor();


    @Override
    public JournalRecentContract.Presenter createPresenter() {
        // Each call builds a fresh presenter around the interactor supplied by the subclass.
        return JournalRecentPresenter.newInstance(initInteractor());
    }



    @Override
    public void setRecentItems(List<JournalRecentContract.IViewModel> recents) {
        // The list is handed to the adapter's addItems. The empty view is shown when recents is
        // null, which is what the presenter sends on error, or when it is empty, and it is hidden
        // otherwise.
        mAdapter.addItems(recents);
        DhUtils.setViewVisibility(mEmptyView, recents == null || recents.isEmpty());
    }

    @Override
    public void showProgress(boolean show) {
        // Progress display belongs to the host activity, not to this fragment.
        mListener.showProgressIndicator(show);
    }

    public Journal getKey() {
        return mJournal;
    }

    public String getChildId() {
        return mChildId;
    }

    /**
     * Callbacks the host activity must implement; this fragment itself calls onEntrySelected,
     * onCreateNewEntry and showProgressIndicator.
     */
    public interface Listener
    {
        void onEntrySelected(ChildJournalEntry entry);
        void showProgressIndicator(boolean visible);
        void onCreateNewEntry(Journal journal);
        void onCreatePrefilledEntry(Journal journal, HashMap<String, String> map);
    }
}
