/*
 * Hosts the medication search fragment for one user profile and turns the fragment's callbacks
 * into navigation and UI feedback. The launch intent carries the user id and name, which onCreate
 * passes into the fragment. It may also carry a subtitle, which falls back to a default search
 * title when empty. Each click callback builds an intent for the detail or manage screen and
 * starts it through ActivityUtils with the calling fragment and its request code.
 */
package com.ixlato.lib.medicine.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.ui.detail.MmDetailActivity;
import com.ixlato.lib.medicine.ui.manage.MmManageActivity;
import com.google.android.material.snackbar.Snackbar;

public class MmSearchActivity extends DhBaseActivity
        implements MedicationsSearchFragment.ActionListener {

    /**
     * Only the subtitle key is a constant; the user id and name keys are inline literals, so the
     * launch helpers and onCreate must spell them identically.
     */
    private static final String EXTRA_SUBTITLE = "extra_subtitle";

    private View mAppBar;

    /**
     * Without a subtitle extra, onCreate shows the default search title.
     */
    public static Intent getLaunchIntent(Context context, String userId, String userName) {
        return new Intent(context, MmSearchActivity.class)
                .putExtra("extra_user_id", userId)
                .putExtra("extra_user_name", userName);
    }

    /**
     * Reuses the two-argument intent and only adds the subtitle, so both overloads share the same
     * user keys.
     */
    public static Intent getLaunchIntent(Context context, String userId, String userName, String subtitle) {
        return getLaunchIntent(context, userId, userName)
                .putExtra(EXTRA_SUBTITLE, subtitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String userId = intent.getStringExtra("extra_user_id");
        final String userName = intent.getStringExtra("extra_user_name");
        // A missing or empty subtitle extra both fall back to the default string resource.
        final String subtitle = DhUtils.isEmpty(intent.getStringExtra(EXTRA_SUBTITLE)) ?
                getString(R.string.mm_medicine_title_search) : intent.getStringExtra(EXTRA_SUBTITLE);

        // Kept so setScroll can link the list's scrolling to this app bar container from the
        // content layout.
        mAppBar = findViewById(R.id.dh_appbar_scroll_container);
        setSubtitle(subtitle);

        // Looking the fragment up by tag first means a fragment already held by the fragment
        // manager is reused instead of a second copy being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MedicationsSearchFragment.TAG);
        if(fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    MedicationsSearchFragment.newInstance(userId, userName),
                    MedicationsSearchFragment.TAG,
                    false,
                    false);
        } else if(fragment.isDetached()) {
            // A detached fragment is still held by the manager, so it is reattached rather than
            // recreated.
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain the app bar container id looked up in onCreate.
        return R.layout.dh_activity_coordinate_subtitle;
    }

    @Override
    public void onItemClickAddedMedicine(Fragment fragment, View sharedView, IMedicine medicine, String
            userId, int requestCode) {
        // An already added medicine opens its detail screen, identified by the medicine's id and
        // name.
        ActivityUtils.startActivityForResultFragment(
                fragment,
                sharedView,
                MmDetailActivity.getLaunchIntent(this, userId, medicine.getId(), medicine.getName()),
                requestCode
        );
    }

    @Override
    public void onItemClickAddManualItem(Fragment fragment, View sharedView, String text, String userId, int requestCode) {
        // The typed search text becomes the new medicine's name. This factory takes the profile
        // id before the name.
        ActivityUtils.startActivityForResultFragment(
                fragment,
                sharedView,
                MmManageActivity.getLaunchIntentCreateWithName(this, userId, text),
                requestCode
        );
    }

    @Override
    public void onItemClickNewMedicine(Fragment fragment, View sharedView, IDrug drug, String
            userId, int requestCode) {
        // A search result not yet added opens the manage screen prefilled from the selected drug.
        ActivityUtils.startActivityForResultFragment
                (
                fragment,
                sharedView,
                MmManageActivity.getLaunchIntentCreateWithDrug(
                        this,
                        userId,
                        drug
                ),
                requestCode
        );
    }

    @Override
    public void showProgressIndicator(boolean show) {
        // Progress from the fragment's searches is shown in the toolbar rather than inside the
        // fragment.
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void displayError(String message) {
        // Errors are shown as a short snackbar on the activity's root view.
        Snackbar.make(getRootView(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setScroll(View view) {
        // Passes the scrolling view and the stored app bar to DhUtils so the bar's behavior can
        // follow the list.
        DhUtils.checkRecyclerScroll(mAppBar, view);
    }

}
