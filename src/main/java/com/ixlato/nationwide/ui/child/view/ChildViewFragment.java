/*
 * Shows one child's detail screen as a RecyclerView of IChildItem rows, filled by a presenter that
 * Koin supplies and refreshed when screens launched from the rows return. onCreate reads the child
 * id from the arguments. onCreateView builds the adapter and a swipe handler that lets only
 * tool-kit rows be swiped, and onActivityCreated asks the presenter for items, which arrive
 * through setItems. Row clicks are handed as Intents to the host activity through ActionListener,
 * so the host must implement that interface. A swipe opens a confirm dialog that either asks the
 * presenter to remove the tool kit or puts the row back.
 */
package com.ixlato.nationwide.ui.child.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.analytics.child.ChildDetailsClicked;
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKit;
import com.ixlato.nationwide.ui.child.view.items.IChildItem;
import com.ixlato.nationwide.ui.child.view.views.ChildViewUpdateData;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class ChildViewFragment extends MvpFragment<ChildViewContract.View, ChildViewContract.Presenter> implements ChildViewContract.View, ChildViewAdapter.OnItemClickListener {

    /**
     * Implemented by the host activity. It receives this fragment along with the intent, so it can
     * start the intent for a result that comes back to onActivityResult here.
     */
    public interface ActionListener {
        void launchItemAction(Fragment fragment, Intent intent);
    }

    public static final String TAG = "ChildViewFragment";
    private static final String EXTRA_CHILD_ID = "extra_child_id";
    private static final String EXTRA_CHILD_NAME = "extra_child_name";
    /**
     * onActivityResult handles only results that carry this code; MedsTermsActivity also starts
     * the medication screen with it, so its relayed result matches.
     */
    public static final int REQUEST_CODE_UPDATE = 1268;
    private String mChildId;
    private ChildViewAdapter mAdapter;
    private ActionListener mListener;
    /**
     * Starts null for a fragment made by newInstance, which stores only the id; setItems later
     * overwrites it with the name the presenter delivers.
     */
    private String mChildName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time exposes a host without ActionListener at once, rather than on the
        // first row click.
        if (context instanceof ActionListener) {
            mListener = (ActionListener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a ChildViewFragment.ActionListener");
        }
    }

    /**
     * The id goes into the arguments Bundle, which the fragment keeps when it is recreated, so
     * onCreate can always read it back.
     */
    public static ChildViewFragment newInstance(String childId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CHILD_ID, childId);
        ChildViewFragment fragment = new ChildViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Both fields are read before super.onCreate runs; a missing bundle leaves both null.
        Bundle args = getArguments();
        if (args != null) {
            mChildId = args.getString(EXTRA_CHILD_ID);
            mChildName = args.getString(EXTRA_CHILD_NAME);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The layout's root view must itself be a RecyclerView, because the inflated view is cast
        // directly.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.child_view_fragment, container, false);
        // A new adapter is built each time the view is created, using the current id and name,
        // with this fragment as the click listener.
        mAdapter = new ChildViewAdapter(requireContext(), mChildId, mChildName, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DhDividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Zero drag flags turn reordering off, and swipes are allowed in both directions;
        // getSwipeDirs then narrows this for each row.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Only tool-kit rows keep the swipe directions, and every other holder returns 0,
                // which is why the cast to ChildItemToolKit in onSwiped holds.
                if (viewHolder instanceof ChildItemToolKit.ViewHolder) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
                return 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The position is captured once, so the negative button and the cancel handler
                // both redraw the same row.
                final int position = recyclerView.getChildAdapterPosition(viewHolder.itemView);
                final ChildItemToolKit toolKit = (ChildItemToolKit) mAdapter.getItem(position);
                // The swiped row stays swiped out until the user decides. Cancelling or backing
                // out calls notifyItemChanged, which rebinds the row in place.
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.child_view_remove_toolkit_title)
                        .setMessage(R.string.child_view_remove_toolkit_message)
                        .setPositiveButton(R.string.child_view_remove_toolkit_btn_pos, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removal is requested from the presenter using the kit's module
                                // id and user id; the adapter is not changed here.
                                getPresenter().removeToolKit(toolKit.getModuleId(), toolKit.getUserId());
                            }
                        })
                        .setNegativeButton(R.string.child_view_remove_toolkit_btn_neg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mAdapter.notifyItemChanged(position);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mAdapter.notifyItemChanged(position);
                            }
                        }).show();
            }
        }).attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An analytics event is sent each time the activity is created, and then the items for
        // mChildId are requested.
        DhTrackerSingleton.INSTANCE.sendEvent(new ChildDetailsClicked());
        getPresenter().getItems(mChildId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the old host after detach; onItemClicked
        // relies on the fragment being attached again before a click.
        mListener = null;
    }

    @Override
    public void onItemClicked(Intent launchIntent) {
        // The adapter may pass a null intent, and such clicks are ignored.
        if (launchIntent != null) {
            mListener.launchItemAction(this, launchIntent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or that are not RESULT_OK, are ignored.
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == Activity.RESULT_OK) {
            // The returned intent may name a removed child; with no data, removedChildId is null.
            final String removedChildId = data == null ? null : data.getStringExtra("extra_removed_child_id");
            // Sets the host activity's result to OK before either branch, so both finishing and
            // refreshing report a change.
            requireActivity().setResult(Activity.RESULT_OK);
            // When the removed id matches the child on screen (for example both are "42"), the
            // host finishes. Otherwise the items are reloaded and ChildViewUpdateData is posted on
            // the Rx bus for other subscribers.
            if (DhUtils.equals(removedChildId, mChildId)) {
                requireActivity().finish();
            } else {
                getPresenter().getItems(mChildId);
                Rx2Bus.getInstance().post(ChildViewUpdateData.INSTANCE);
            }
        }
    }

    @NotNull
    @Override
    public ChildViewContract.Presenter createPresenter() {
        // The presenter is resolved from Koin's global container by its interface type.
        return KoinJavaComponent.<ChildViewContract.Presenter>get(ChildViewContract.Presenter.class);
    }


    @Override
    public void setItems(@NotNull final List<? extends IChildItem> items, @NotNull final String childName) {
        // The items are copied into a new list before the adapter gets them, and the child name is
        // kept both on the adapter and in mChildName.
        mAdapter.addItems(new ArrayList<>(items));
        mAdapter.setChildName(childName);
        mChildName = childName;
    }
}
