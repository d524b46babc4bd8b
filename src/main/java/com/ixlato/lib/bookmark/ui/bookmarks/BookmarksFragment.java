/*
 * Shows the bookmarks for one BookmarkParams and lets the user open or delete them. The creation
 * arguments choose a standalone mode, which loads on every resume and tracks the screen, or a
 * drawer mode that does neither, and they also decide whether the subtitle is visible. Requests go
 * to the presenter through getBookmarks and deleteBookmark, and results come back through
 * setBookmarks, showProgress and displayError. A tap asks the BookmarkProvider for an Intent, and
 * a long tap asks for confirmation before deleting. An EventUpdateBookmarks on the default
 * EventBus triggers a reload with the stored params.
 */
package com.ixlato.lib.bookmark.ui.bookmarks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.bookmark.BookmarkProvider;
import com.ixlato.lib.bookmark.R;
import com.ixlato.lib.bookmark.analytics.BookmarkListItemClicked;
import com.ixlato.lib.bookmark.analytics.BookmarkListItemDeleted;
import com.ixlato.lib.bookmark.analytics.BookmarkListView;
import com.ixlato.lib.bookmark.api.response.Bookmark;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class BookmarksFragment extends MvpFragment<BookmarksContract.View, BookmarksContract.Presenter>
        implements BookmarksContract.View,
        RecyclerItemClickSupport.OnItemClickListener,
        RecyclerItemClickSupport.OnItemLongClickListener {

    public static final String TAG = "DhBookmarksFragment";
    private static final String EXTRA_MAKE_REQUEST = "extra_make_request";
    private static final String EXTRA_PARAMS = "extra_params";
    private static final String EXTRA_SHOW_SUBTITLE = "extra_show_subtitle";
    /**
     * Empty marker event: posting one on the default EventBus makes every registered instance
     * reload its list.
     */
    public static class EventUpdateBookmarks {};
    private View mLoading;
    private RecyclerView mRecycler;
    private boolean mIsNotInDrawer; //true if this fragment is standalone, it then makes the request on resume and tracks the screen
    private boolean mShowSubtitle;
    private BookmarkParams mParams;
    private BookmarksAdapter mAdapter;

    /**
     * @param makeRequest if true the fragment will make the request on resume and track the screen, use it when standalone
     * @param showSubtitle whether the subtitle and its divider are shown
     */
    public static BookmarksFragment newInstance(BookmarkParams params, boolean makeRequest, boolean showSubtitle) {
        // Values travel in the arguments Bundle, so onCreate reads them back whenever the fragment
        // is created.
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_MAKE_REQUEST, makeRequest);
        bundle.putBoolean(EXTRA_SHOW_SUBTITLE, showSubtitle);
        bundle.putParcelable(EXTRA_PARAMS, params);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Drawer mode does not load on resume and does not track the screen, but it shows the
     * subtitle. Inside this class the list then loads only when an EventUpdateBookmarks arrives.
     */
    public static BookmarksFragment newInstanceDrawer(BookmarkParams params) {
        return newInstance(params, false, true);
    }

    /**
     * Standalone mode loads on resume, starts and stops screen tracking with onStart and onStop,
     * and hides the subtitle.
     */
    public static BookmarksFragment newInstanceStandAlone(BookmarkParams params) {
        return newInstance(params, true, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If there are no arguments, both flags keep their field default of false and mParams
        // stays null; the getBoolean defaults apply only when a Bundle exists.
        if (getArguments() != null) {
            mIsNotInDrawer = getArguments().getBoolean(EXTRA_MAKE_REQUEST, false);
            mShowSubtitle = getArguments().getBoolean(EXTRA_SHOW_SUBTITLE, true);
            mParams = getArguments().getParcelable(EXTRA_PARAMS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tools_bookmark_fragment, container, false);
        mLoading = v.findViewById(R.id.dh_include_loading);
        TextView tvSubtitle = v.findViewById(R.id.dh_include_subtitle_tv);
        tvSubtitle.setText(R.string.tools_bookmark_title);
        // The subtitle text and its divider are shown or hidden together.
        DhUtils.setViewVisibility(tvSubtitle, mShowSubtitle);
        DhUtils.setViewVisibility(v.findViewById(R.id.dh_include_subtitle_divider), mShowSubtitle);

        mRecycler = v.findViewById(R.id.toolsBookmarkRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.addItemDecoration(new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Plain taps go to onItemClick and long taps go to onItemLongClick on this fragment.
        RecyclerItemClickSupport.addTo(mRecycler).setOnItemClickListener(this).setOnItemLongClickListener(this);
        mAdapter = new BookmarksAdapter(getContext());
        mRecycler.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, so coming back to the screen reloads the list.
        if (mIsNotInDrawer) {
            getPresenter().getBookmarks(mParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsNotInDrawer) {
            DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new BookmarkListView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIsNotInDrawer) {
            DhTrackerSingleton.INSTANCE.stopTrackingScreen();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again for the same instance when its view is recreated, while
        // registration lasts until onDestroy. EventBus rejects a second registration of the same
        // subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position, long id) {
        Bookmark item = mAdapter.getItem(position);
        // Header rows can't be opened.
        if (item.isHeader()) return;
        DhTrackerSingleton.INSTANCE.sendEvent(new BookmarkListItemClicked(item));
        // The provider comes from Koin and builds the Intent from the profile and module ids in
        // mParams plus the item's id, type and name. A null result means there is nowhere to go,
        // so it is logged and the tap does nothing.
        Intent intent = KoinJavaComponent.<BookmarkProvider>get(BookmarkProvider.class).onBookmarkClicked(
                mParams.getProfileId(),
                mParams.getModuleId(),
                item.getId(),
                item.getType(),
                item.getName()
        );
        if (intent == null) {
            Timber.e("Error no intent for item: "+item);
            return;
        }
        ActivityUtils.startActivity(getActivity(), clickedView, intent);
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View clickedView, int position, long id) {
        final Bookmark item = mAdapter.getItem(position);
        // Returning false leaves a header's long tap unconsumed; every other item returns true
        // after the dialog is shown.
        if (item.isHeader()) return false;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.tools_bookmark_dialog_delete_title)
                .setMessage(getString(R.string.tools_bookmark_dialog_delete_message, item.getName()))
                .setPositiveButton(R.string.tools_bookmark_dialog_delete_confirmation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DhTrackerSingleton.INSTANCE.sendEvent(new BookmarkListItemDeleted(item));
                        // Deletion and its analytics event happen only on the positive button. The
                        // request merges the list params with the captured item into
                        // BookmarkingParams.
                        getPresenter().deleteBookmark(BookmarkParamsKt.toBookmarkingParams(mParams, item));
                    }
                })
                .setNegativeButton(R.string.tools_bookmark_dialog_delete_cancel, null)
                .show();
        return true;
    }

    @Override
    public void setBookmarks(List<? extends Bookmark> bookmarks) {
        // The wildcard-typed list is copied into a new List<Bookmark> before it is given to the
        // adapter.
        mAdapter.addItems(new ArrayList<Bookmark>(bookmarks));
    }

    @Override
    public BookmarksContract.Presenter createPresenter() {
        // The presenter instance is resolved from Koin.
        return KoinJavaComponent.<BookmarksContract.Presenter>get(BookmarksContract.Presenter.class);
    }

    @Override
    public void showProgress(boolean during) {
        // The spinner is shown only while the list is empty, but hiding it always goes through.
        // For example, with 5 rows already loaded, a reload leaves the rows visible and shows no
        // spinner.
        if (during && mAdapter.getItemCount() > 0) return ;
        DhUtils.setViewVisibility(mLoading, during);
    }

    @Override
    public void displayError(String error) {
        // The error text appears as a short Snackbar anchored to the list.
        Snackbar.make(mRecycler, error, Snackbar.LENGTH_SHORT).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpdateBookmarks event) {
        // The reload uses the params from the creation arguments, in either mode.
        if (event != null) {
            getPresenter().getBookmarks(mParams);
        }
    }
}
