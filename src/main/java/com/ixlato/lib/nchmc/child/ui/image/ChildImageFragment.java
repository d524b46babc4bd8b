/*
 * Lets the user pick, add or delete a child's profile image. It acts as the MVP view whose
 * presenter comes from Koin. Once the activity is created, it logs a view event and asks the
 * presenter for the child's images, which come back through setImages into a three-column grid.
 * Taps pass through confirmation dialogs before reaching the presenter. The add tile starts
 * DhImageHelper's picking flow, whose chosen file arrives in onImageSelectionCompleted and is
 * handed to the presenter. Every activity result and permission result is forwarded to the helper.
 * When the presenter reports a completed selection, the host activity is given RESULT_OK and
 * finished.
 */
package com.ixlato.lib.nchmc.child.ui.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhGridSpacingItemDecoration;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.child.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class ChildImageFragment extends MvpFragment<ChildImageContract.View, ChildImageContract.Presenter>
        implements ChildImageContract.View, ChildImageAdapter.OnItemClickedListener, DhImageHelper.ImageHelperListener {

    /**
     * Both the layout manager and the spacing decoration use this count, so the gaps line up with
     * the columns.
     */
    private static final int GRID_CELLS = 3;

    public static final String TAG = "ChildImageFragment";

    private static final String EXTRA_ID = "extra_id";

    private DhImageHelper mImageHelper;

    private ChildImageAdapter mAdapter;

    private String mId;

    public static ChildImageFragment newInstance(final String id) {
        final ChildImageFragment fragment = new ChildImageFragment();

        final Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The id and the image helper are set before super.onCreate, so they already exist while the
     * base class's onCreate runs. The helper gets this fragment both as its host and as its
     * listener.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (getArguments() != null) {
            mId = getArguments().getString(EXTRA_ID);
        }

        mImageHelper = new DhImageHelper(this, this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The cast requires the layout's root element to be a RecyclerView.
        final RecyclerView root = (RecyclerView) inflater.inflate(R.layout.child_add_image_fragment, container, false);
        mAdapter = new ChildImageAdapter(root.getContext(), this);

        root.setLayoutManager(new GridLayoutManager(getContext(), GRID_CELLS));
        root.addItemDecoration(new DhGridSpacingItemDecoration(GRID_CELLS, getResources().getDimensionPixelOffset(R.dimen.dh_padding_large), true));
        root.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        mImageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child id can be null when the fragment was created without one; it goes to both the
        // tracker and the presenter unchanged.
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("profile_images_viewed", mId, null));
        getPresenter().getImages(mId);
    }

    @Override
    public void onImageClicked(final ChildImage image) {
        // The presenter only sees the selection after the positive button is pressed. The negative
        // button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.child_add_image_title)
                .setMessage(R.string.child_dialog_select)
                .setNegativeButton(R.string.child_add_delete_neg, null)
                .setPositiveButton(R.string.child_dialog_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        getPresenter().onImageSelected(image);
                        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("profile_image_selected", mId, null));
                    }
                })
                .show();
    }

    @Override
    public void onImageAddClicked() {
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("profile_image_add_clicked", mId, null));
        mImageHelper.startImageFlow();
    }

    @Override
    public void onImageLongClicked(final ChildImage image) {
        // The event is sent on the long press, before the user confirms, so it counts delete
        // requests and not completed deletions.
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat("profile_image_delete_clicked", mId, null));
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.child_add_delete_title)
                .setMessage(R.string.child_add_delete_message)
                .setNegativeButton(R.string.child_add_delete_neg, null)
                .setPositiveButton(R.string.child_add_delete_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        getPresenter().deleteImage(image);
                    }
                })
                .show();
    }

    @Override
    public ChildImageContract.Presenter createPresenter() {
        return KoinJavaComponent.<ChildImageContract.Presenter>get(ChildImageContract.Presenter.class);
    }

    @Override
    public void setImages(final List<? extends ChildImage> images) {
        // A new ArrayList is built from the presenter's list, so the adapter receives its own list
        // instance.
        mAdapter.addItems(new ArrayList<>(images));
    }

    @Override
    public void onImageSelectedCompleted() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void displayError(final String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onImageSelectionCompleted(final File file) {
        // The helper's picked file is handed to the presenter, and the helper's errors are shown
        // as a long toast through displayError.
        getPresenter().handleImageResult(file);
    }

    @Override
    public void onImageSelectionError(final String message) {
        displayError(message);
    }

    @Override
    public void onImageSelectionLoading(final boolean loading) {
        // The helper's loading state toggles the base fragment's progress display.
        showProgress(loading);
    }
}
