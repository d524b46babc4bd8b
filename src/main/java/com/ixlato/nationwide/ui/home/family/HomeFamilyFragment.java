/*
 * Fragment that shows the home family list in a RecyclerView and sends item clicks, progress and
 * errors to the host activity, which must be a HomeActionListener. On its first ever run it opens
 * the account screen. After that it loads items through the presenter and reloads them when a
 * launched activity returns RESULT_OK. It also runs a last-location helper on each start and
 * whenever an urgent-location event arrives on the bus.
 */
package com.ixlato.nationwide.ui.home.family;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.locationhelper.DhLocationHelper;
import com.ixlato.lib.locationhelper.DhLocationHelperUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.account.AccountActivity;
import com.ixlato.nationwide.ui.home.HomeActionListener;
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem;
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxUpdateCountEvent;
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentRequestLocationEvent;
import com.ixlato.nationwide.utils.PreferenceUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class HomeFamilyFragment extends MvpFragment<HomeFamilyContract.View, HomeFamilyContract.Presenter> implements HomeFamilyContract.View, HomeFamilyAdapter.OnItemClickListener, DhLocationHelper.LastLocationListener {
    public static final String TAG = "HomeFamilyFragment";

    /**
     * One code serves both the account screen and intents started through handleIntent, so any of
     * them returning RESULT_OK reloads the list.
     */
    private static final int REQUEST_CODE = 3435;

    private HomeActionListener mActionListener;
    private HomeFamilyAdapter mAdapter;
    private DhLocationHelper mLocationHelper;

    public static HomeFamilyFragment newInstance(){

        return new HomeFamilyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is checked as soon as the fragment attaches, so a wrong host fails here rather
        // than at the first callback.
        if (!(context instanceof HomeActionListener)){
            throw new IllegalStateException("Error context: " + context + " is not a HomeActionListener");
        }

        mActionListener = (HomeActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast throws.
        RecyclerView v = (RecyclerView) inflater.inflate(R.layout.home_my_family_fragment, container, false);

        // The adapter is only created here, so setItems must not be called before the view exists.
        mAdapter = new HomeFamilyAdapter(v.getContext(), this);

        v.setLayoutManager(new LinearLayoutManager(getContext()));
        v.addItemDecoration(new DhDividerItemDecoration(v.getContext(), DividerItemDecoration.VERTICAL));
        v.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is saved before launching, so the account screen opens only once even if the
        // user leaves it without a result.
        if (!PreferenceUtils.getAccountScreenSeen(requireContext())){
            PreferenceUtils.setAccountScreenSeen(requireContext(), true);

            startActivityForResult(AccountActivity.getLaunchIntent(requireContext(), false), REQUEST_CODE);
        }

        // Built here because onStart uses it, and onActivityCreated runs before onStart.
        mLocationHelper = new DhLocationHelper(this,
                DhLocationHelperUtils.getRationalSortedBy(requireContext()),
                new DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.FINE, this));

        // Items are first loaded here; onActivityResult reloads them later.
        getPresenter().getItems();

        // Each urgent-location event starts a fresh location request; stream errors are only
        // logged.
        addToDisposables(Rx2Bus.getInstance().register(HomeUrgentRequestLocationEvent.class)
                .subscribe(new Consumer<HomeUrgentRequestLocationEvent>() {
                    @Override
                    public void accept(HomeUrgentRequestLocationEvent homeUrgentRequestLocationEvent) {
                        mLocationHelper.startLocationRequest(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable);
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();

        // A location request runs on every start, not only the first.
        mLocationHelper.startLocationRequest(true);

        // Posts the inbox count event on each start.
        Rx2Bus.getInstance().post(HomeInboxUpdateCountEvent.INSTANCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other code, or a canceled result, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
            getPresenter().getItems();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the helper can handle its own permission prompt; the null check covers the
        // window before onActivityCreated builds it.
        if (mLocationHelper != null){
            mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toolbar's bar is the activity's: a load dropped with this view would leave it on for good.
        showProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the updates the helper started in onStart and from bus events.
        if (mLocationHelper != null) {
            mLocationHelper.stopLocationUpdates();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Once this is null, any method that uses mActionListener must not run, since it would
        // throw.
        mActionListener = null;
    }

    //MVP

    @Override
    public HomeFamilyContract.Presenter createPresenter() {
        // The presenter comes from Koin, so a HomeFamilyContract.Presenter must be registered
        // there.
        return KoinJavaComponent.get(HomeFamilyContract.Presenter.class);
    }

    /**
     * Left empty; the fetched location is not used by this fragment.
     */
    @Override
    public void onLastLocationFetched(Location location) {

    }

    @Override
    public void onItemClicked(Intent launchIntent, boolean requiresDeviceAuth) {
        // Auth is only needed when the item asks for it and no GUID is stored, e.g. an empty GUID
        // goes to authDevice, while a stored GUID launches directly.
        if (requiresDeviceAuth && DhUtils.isEmpty(PreferenceUtils.getGUID(requireContext().getApplicationContext()))){
            getPresenter().authDevice(launchIntent);
        } else {
            mActionListener.handleIntent(launchIntent, this, REQUEST_CODE);
        }
    }

    @Override
    public void onChildToDelete(final String id) {

        // The negative button has no listener, so it only closes the dialog; only the positive
        // button deletes.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.home_family_child_delete_dialog_title)
                .setMessage(R.string.home_family_child_delete_dialog_message)
                .setNegativeButton(R.string.home_family_child_delete_dialog_btn_neg, null)
                .setPositiveButton(R.string.home_family_child_delete_dialog_btn_pos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().deleteChild(id);
                    }
                })
                .show();
    }

    @Override
    public void setItems(List<IHomeFamilyItem> items) {
        mAdapter.addItems(items);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress is shown by the host activity, not by this fragment's own views.
        mActionListener.showProgressIndicator(show);
    }

    @Override
    public void onDeviceAuthed(Intent launchIntent) {

        // The pending intent starts first, then the host is told that the device is now authed.
        mActionListener.handleIntent(launchIntent, this, REQUEST_CODE);
        mActionListener.onDeviceAuthed();
    }

    @Override
    public void onDeviceAuthFailed() {
        // The host shows the error with a fixed message resource, whatever the cause.
        mActionListener.displayError(getString(R.string.error_auth_child_block));
    }

    @Override
    public void showFullScreenLoading(boolean show) {
        mActionListener.showFullScreenLoading(show);
    }
}
