/*
 * Bookmarks screen in the MVP setup. It builds a RecyclerView with a BookmarksAdapter, asks its
 * presenter for bookmarks once the activity is created, and renders the list the presenter sends
 * back. Clicking a row starts the item's intent. A long click opens a confirmation dialog whose
 * positive button asks the presenter to delete the bookmark, and the outcome is shown as a toast.
 */
package com.ixlato.nationwide.ui.bookmarks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarkItemSelectable;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarksItem;

import java.util.List;

public class BookmarksFragment extends MvpFragment<BookmarksContract.View, BookmarksContract.Presenter> implements BookmarksAdapter.OnItemClickedListener,
        BookmarksContract.View {
    public static final String TAG = "BookmarksFragment";
    private static final String EVENT_BOOKMARKS = "bookmarks";

    /**
     * Created in onCreateView, so setBookmarks must not be called before the view exists.
     */
    private BookmarksAdapter mAdapter;

    public static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView for this cast to succeed.
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.bookmarks_fragment, container, false);
        mAdapter = new BookmarksAdapter(getContext(), this);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rv.setAdapter(mAdapter);

        return rv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_BOOKMARKS, null, null));
        // Loading starts here rather than in onCreateView, after the adapter it feeds has been
        // created.
        getPresenter().getBookmarks();
    }

    @Override
    public void onItemClicked(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onItemLongClicked(final BaseBookmarkItemSelectable item) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.bookmarks_delete_dialog_title)
                .setMessage(getString(R.string.bookmarks_delete_dialog_message, item.getName()))
                .setNegativeButton(R.string.bookmarks_delete_dialog_btn_neg, null)
                .setPositiveButton(R.string.bookmarks_delete_dialog_btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog keeps the long-pressed row's item, so deletion targets that
                        // bookmark even if the list changes while the dialog is open.
                        getPresenter().deleteBookmark(item.getItem());
                    }
                }).show();
    }

    @Override
    public BookmarksContract.Presenter createPresenter() {
        // requireContext throws if the fragment is not attached, so the presenter can be created
        // only while the fragment is attached.
        return BookmarksPresenter.newInstance(requireContext());
    }

    @Override
    public void setBookmarks(List<BaseBookmarksItem> items) {
        // Items are handed to the adapter's addItems; how they combine with rows already shown is
        // decided by that method.
        mAdapter.addItems(items);
    }

    @Override
    public void onBookmarkDeleted() {
        Toast.makeText(getContext(), R.string.bookmarks_deleted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBookmarkDeletedError() {
        Toast.makeText(getContext(), R.string.bookmarks_not_deleted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayError(String msg) {

    }
}
