/*
 * Abstract list fragment that shows journal entries for one child within a time range, using an
 * MVP presenter created by the subclass. Its arguments carry the range, journal type and child id,
 * which are read into fields before the base onCreate runs. Once the activity exists it sends an
 * analytics event, subscribes to bus update events for the same child and requests the items, and
 * each update event triggers a reload. The host activity must implement Listener, which receives
 * progress changes, the empty-range signal and item clicks.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.analytics.ToolsAnalytics;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import timber.log.Timber;

public abstract class BaseJournalHistoryRangedFragment
    extends MvpFragment<JournalHistoryRangedContract.View, JournalHistoryRangedContract.Presenter>
    implements JournalHistoryRangedContract.View, RecyclerItemClickSupport.OnItemClickListener {
    protected static final String EXTRA_START_TIME = "extra_start_time";
    protected static final String EXTRA_END_TIME = "extra_end_time";
    protected static final String EXTRA_JOURNAL = "extra_journal";
    protected static final String EXTRA_CHILD_ID = "extra_child_id";
    /**
     * addDefaultArgs never writes this key; onCreate reads it into mKeyOld.
     */
    protected static final String EXTRA_KEY_OLD = "extra_key_old";

    protected Journal mJournal;
    protected String mKeyOld;
    protected long mStartTime;
    protected long mEndTime;
    protected String mChildId;

    /**
     * Set in onAttach and cleared in onDetach, so the view callbacks that use it must run only
     * while the fragment is attached.
     */
    protected Listener mListener;

    protected JournalHistoryRangeAdapter mAdapter;


    public interface Listener {
        void showProgressIndicator(boolean show);
        void onNoEntriesInRange();
        void onEntrySelected(Journal type, String entryId, String childId);
    }


    /**
     * Writes the keys that onCreate reads back, so subclasses build their arguments through this
     * helper.
     */
    protected static void addDefaultArgs(Bundle args,
                                                long startTime, long endTime, Journal type, String childId) {

        args.putLong(EXTRA_START_TIME, startTime);
        args.putLong(EXTRA_END_TIME, endTime);
        args.putParcelable(EXTRA_JOURNAL, type);
        args.putString(EXTRA_CHILD_ID, childId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement Listener fails at once rather than later at
        // the first callback.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else {
            throw new IllegalStateException("Error context " + context + " is not a " +
                    "instance of NicuHistoryRangedFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are filled before super.onCreate; the subclass's createPresenter reads
        // mStartTime, mEndTime and mJournal.
        Bundle getArgs = getArguments();

        if (getArgs != null) {
            mJournal = getArgs.getParcelable(EXTRA_JOURNAL);
            mKeyOld = getArgs.getString(EXTRA_KEY_OLD);
            // Bundle.getLong returns 0 for a missing key, so absent times become 0.
            mStartTime = getArgs.getLong(EXTRA_START_TIME);
            mEndTime = getArgs.getLong(EXTRA_END_TIME);
            mChildId = getArgs.getString(EXTRA_CHILD_ID);
        }

        if (mJournal == null) {
            throw new IllegalArgumentException("Error key cannot be empty or null");
        }

        if (DhUtils.isEmpty(mChildId)) {
            throw new IllegalArgumentException("Error child id cannot be empty or null");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast throws.
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.nch_tools_view_nicu_journal_history_all,
                container, false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DhDividerItemDecoration(getContext(), DhDividerItemDecoration.VERTICAL_LIST));

        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);

        // The adapter is kept in a field so that setItems and onItemClick can reach it.
        recycler.setAdapter(mAdapter = new JournalHistoryRangeAdapter(getContext()));

        return recycler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Send an analytic event for viewing the journal history in the given range (times in seconds)
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("journal_history_view_range",
                ToolsAnalytics.getJsonJournalHistoryTime(mJournal.getType(),
                        mStartTime / 1000, mEndTime / 1000), null));

        // Only events for this fragment's child pass the filter; each one reloads the list through
        // the presenter.
        addToDisposables(Rx2Bus.getInstance().register(JournalEntriesUpdatedEvent.class)
                .filter(new Predicate<JournalEntriesUpdatedEvent>() {
                    @Override
                    public boolean test(JournalEntriesUpdatedEvent feedEntriesUpdatedEvent) {
                        return DhUtils.equals(feedEntriesUpdatedEvent.getChildId(), mChildId);
                    }
                })
                .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
                .subscribe(new Consumer<JournalEntriesUpdatedEvent>() {
                    @Override
                    public void accept(JournalEntriesUpdatedEvent feedEntriesUpdatedEvent) {
                        getPresenter().getItems(mChildId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Timber.e(e, "Error updating the recent fragment for event");
                    }
                }));

        // Initial load, issued after the bus subscription, so no update event is missed between
        // the two steps.
        getPresenter().getItems(mChildId);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void closeRanged() {
        // The presenter calls this when the range has no entries, and the host then finishes.
        mListener.onNoEntriesInRange();
    }

    @Override
    public void setItems(List<JournalHistoryRangedContract.ViewModel> items) {
        // Hands the list to the adapter's addItems method.
        mAdapter.addItems(items);
    }

    @Override
    public void showProgress(boolean show) {
        mListener.showProgressIndicator(show);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        JournalHistoryRangedContract.ViewModel viewModel = mAdapter.getItem(position);

        // The child id comes from the fragment, not from the row; the journal type and entry id
        // come from the clicked row.
        mListener.onEntrySelected(viewModel.getType(), viewModel.getEntryId(), mChildId);
    }
}
