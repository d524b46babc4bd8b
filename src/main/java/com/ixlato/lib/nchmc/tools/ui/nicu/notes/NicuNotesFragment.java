/*
 * Shows a child's NICU notes as a list with an empty-state view and a button for adding a note. It
 * takes the child id from its arguments, asks its presenter for notes on every resume, and
 * receives the result through setNotes. Row taps and the new button are forwarded to the hosting
 * activity, which must implement Listener. The presenter is built from the application context,
 * and the list, empty view and adapter are set up in onCreateView.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;

import java.util.List;

public class NicuNotesFragment
        extends MvpFragment<NicuNotesContract.View, NicuNotesContract.Presenter>
        implements View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener, NicuNotesContract.View {

    public static final String TAG = "NicuNotesFragment";

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    private Listener mListener;

    private NicuNotesAdapter mAdapter;

    private String mChildId;

    private View mEmptyView;

    /**
     * Passes the id through arguments so it survives fragment recreation, which would lose
     * constructor parameters.
     */
    public static NicuNotesFragment newInstance(String childId) {
        NicuNotesFragment fragment = new NicuNotesFragment();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_CHILD_ID, childId);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildId = getArguments().getString(EXTRA_CHILD_ID);

        // Rejects an empty id early, because every presenter call depends on it.
        if (DhUtils.isEmpty(mChildId)) {
            throw new IllegalArgumentException("Error need to pass in a child id");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requiring the host to implement Listener makes a wrong host crash at attach time instead
        // of leaving a null listener for the first click.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a " +
                    "NicuNotesFragment.Listener");
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.nch_tools_view_nicu_fragment_journal_notes, container, false);

        RecyclerView recycler = view.findViewById(R.id.nchToolsNicuJournalNotesRecycler);
        mAdapter = new NicuNotesAdapter(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DhDividerItemDecoration(getContext(), DhDividerItemDecoration.VERTICAL_LIST));
        // Item clicks go to onItemClick, which maps the position back to its view data.
        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);
        recycler.setAdapter(mAdapter);

        Button newBtn = view.findViewById(R.id.nchToolsNicuJournalNotesBtnNew);
        newBtn.setOnClickListener(this);

        mEmptyView = view.findViewById(R.id.nchToolsNicuJournalNotesLayoutEmptyView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the entry screen that
        // creates or edits a note.
        getPresenter().getNotes(mChildId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the activity once detached.
        mListener = null;
    }

    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.nchToolsNicuJournalNotesBtnNew) {
            mListener.onCreateNewEntry();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, android.view.View view, int position, long l) {
        // The position indexes the current adapter, which setNotes replaces on each load.
        mListener.onEntrySelected(mAdapter.getItem(position).getEntry());
    }

    @Override
    public NicuNotesContract.Presenter createPresenter() {
        return NicuNotesPresenter.newInstance(requireContext().getApplicationContext());
    }

    @Override
    public void setNotes(List<NicuNotesViewData> data) {
        // A fresh adapter for each result starts from an empty list, so rows from the previous
        // load are not kept.
        mAdapter = new NicuNotesAdapter(getContext());
        RecyclerView recycler = getView().findViewById(R.id.nchToolsNicuJournalNotesRecycler);
        recycler.setAdapter(mAdapter);
        mAdapter.addItems(data);
        // The empty view shows for null, which the presenter sends on error, and for an empty
        // list.
        DhUtils.setViewVisibility(mEmptyView, data == null || data.isEmpty());
    }

    public interface Listener {
        void onEntrySelected(ChildJournalEntry entry);
        void onCreateNewEntry();
        void showProgressIndicator(boolean show);
    }
}
