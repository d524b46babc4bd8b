/*
 * Shows a child's journal history as a clickable list of time ranges and keeps it current. The
 * host activity must implement Listener, which receives progress changes and item taps. After the
 * activity is created, the fragment asks the presenter for items once, and again for every
 * JournalEntriesUpdatedEvent about the same child. The presenter answers through setItems and
 * showProgress. Subclasses supply the presenter, and onCreate requires the EXTRA_JOURNAL and
 * EXTRA_CHILD_ID arguments.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.JournalEntriesUpdatedEvent;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import timber.log.Timber;

public abstract class BaseJournalHistoryFragment
    extends MvpFragment<JournalHistoryContract.View, JournalHistoryContract.Presenter>
    implements JournalHistoryContract.View, RecyclerItemClickSupport.OnItemClickListener {

  /**
   * Host activity, cast in onAttach and cleared in onDetach; showProgress and onItemClick call it,
   * so they rely on the fragment being attached.
   */
  private Listener listener;
  protected String mChildId;
  protected Journal mJournal;

  private JournalHistoryAdapter adapter;

  protected static final String EXTRA_JOURNAL = "extra_journal";
  protected static final String EXTRA_CHILD_ID = "extra_child_id";

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // Fails at attach time if the host cannot receive progress and selection callbacks.
    if (!(context instanceof Listener)) {
      throw new IllegalStateException("Error content: " + context + " is not a NicuHistoryFragment.Listener");
    }

    listener = (Listener) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Arguments are read and checked before super.onCreate because
    // JournalHistoryFragment.createPresenter reads mJournal. A missing journal or an empty child
    // id throws instead of leaving a fragment with nothing to load.
    Bundle args = getArguments();
    if (args != null) {
      mJournal = args.getParcelable(EXTRA_JOURNAL);
      mChildId = args.getString(EXTRA_CHILD_ID);
    }

    if (mJournal == null) {
      throw new IllegalArgumentException("Error need a key to view history");
    }

    if (DhUtils.isEmpty(mChildId)) {
      throw new IllegalStateException("Error need a child id to view history");
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout's root must be a RecyclerView, since it is cast directly and returned as the
    // whole view.
    RecyclerView view = (RecyclerView) inflater.inflate(R.layout.nch_tools_view_nicu_journal_history_all, container, false);
    view.setLayoutManager(new LinearLayoutManager(getContext()));
    view.addItemDecoration(new DhDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    RecyclerItemClickSupport.addTo(view).setOnItemClickListener(this);
    view.setAdapter((adapter = new JournalHistoryAdapter(getContext())));
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Kept with the fragment's other disposables; each matching event triggers a full reload
    // through the presenter.
    addToDisposables(Rx2Bus.getInstance().register(JournalEntriesUpdatedEvent.class)
      .filter(new Predicate<JournalEntriesUpdatedEvent>() {
        @Override public boolean test(JournalEntriesUpdatedEvent event) {
          // Events for other children are dropped, so only updates for mChildId cause a reload.
          return DhUtils.equals(event.getChildId(), mChildId);
        }
      })
      .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
      .subscribe(new Consumer<JournalEntriesUpdatedEvent>() {
        @Override public void accept(JournalEntriesUpdatedEvent event) {
          getPresenter().getItems(mChildId);
        }
      }, new Consumer<Throwable>() {
        @Override public void accept(Throwable throwable) {
          Timber.e(throwable, "Error updating the recent fragment for event");
        }
      }));

    // Initial load; later loads come only from the bus events above.
    getPresenter().getItems(mChildId);
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View view,
      int position, long id) {
    // The tapped row's time range and journal type pass to the host unchanged; for the leading
    // entire-history row they are the first and last entry timestamps.
    JournalHistoryContract.ViewModel vm = adapter.getItem(position);
    listener.onHistoryItemSelected(vm.getStartTime(), vm.getEndTime(), vm.getJournal());
  }

  @Override public void setItems(final List<JournalHistoryContract.ViewModel> items) {
    adapter.addItems(items);
  }

  @Override public void showProgress(boolean show) {
    listener.showProgressIndicator(show);
  }

  public interface Listener {
    void showProgressIndicator(boolean show);
    void onHistoryItemSelected(long startTime, long endTime, @NonNull Journal journal);
  }
}
