/*
 * Hosts a single medication detail fragment, found or added under the tag
 * "MedicationsDetailFragment", and turns the fragment's callbacks into navigation. Editing opens
 * the manage screen, links open a web view and pictures open the gesture image viewer. It is
 * launched with either a medicine id or a full medicine object, and onCreate rejects a launch with
 * neither. Deleting and updating both set RESULT_OK so the caller can tell something changed, but
 * only deletion closes the screen.
 */
package com.ixlato.lib.medicine.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.ui.MmActivityGestureImageView;
import com.ixlato.lib.medicine.ui.manage.MmManageActivity;
import com.ixlato.lib.webview.DhWebViewActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class MmDetailActivity extends DhBaseActivity implements MedicationsDetailFragment.ActionListener {

    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_MEDICINE = "extra_medicine";
    private static final String EXTRA_ID = "extra_id";

    /**
     * Launch by id: the fragment loads the medicine from the profile and id, and the name is used
     * only for the subtitle.
     */
    public static Intent getLaunchIntent(Context context, String profileId, String medicineId, String medicineName) {
        return new Intent(context, MmDetailActivity.class).
                putExtra(EXTRA_PROFILE_ID, profileId).
                putExtra(EXTRA_ID, medicineId).
                putExtra(EXTRA_NAME, medicineName);
    }

    /**
     * Launch with a full object. The name extra is copied from it so the subtitle is built the
     * same way as in the id launch; medicine must be non-null because getName is called on it.
     */
    public static Intent getLaunchIntent(Context context, String profileId, IMedicine medicine) {
        return new Intent(context, MmDetailActivity.class).
                putExtra(EXTRA_PROFILE_ID, profileId).
                putExtra(EXTRA_MEDICINE, medicine).
                putExtra(EXTRA_NAME, medicine.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String profileId = intent.getStringExtra(EXTRA_PROFILE_ID);
        String medicineId = intent.getStringExtra(EXTRA_ID);
        String medicineName = intent.getStringExtra(EXTRA_NAME);
        IMedicine medicine = intent.getParcelableExtra(EXTRA_MEDICINE);
        // With neither extra there is no way to build the fragment, so the launch fails at once
        // instead of showing an empty screen.
        if (medicineId == null && medicine == null) {
            throw new IllegalArgumentException("Error need an id or medicine object");
        }
        // After recreation the fragment manager has already restored the fragment, so looking it
        // up by tag keeps a second copy from being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MedicationsDetailFragment");
        setMedSubtitle(MmUtils.getSubtitleText(this, R.string.mm_rx, medicineName));
        if (fragment == null) {
            // Unless DhUtils.isEmpty reports the id as empty, the id-based fragment is chosen,
            // even when an object was also passed.
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhUtils.isEmpty(medicineId) ? MedicationsDetailFragment.newInstance(medicine, profileId) :
                            MedicationsDetailFragment.newInstance(profileId, medicineId), "MedicationsDetailFragment",
                    false, false);
        } else if (fragment.isDetached()) {
            // A detached fragment still exists in the manager, so it is reattached instead of
            // being recreated.
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void setMedSubtitle(Spannable spannable) {
        super.setSubtitle(spannable);
    }

    @Override
    public void displayError(String msg) {
        Snackbar.make(getRootView(), msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onEditMedicationClicked(View view, Fragment fragment, int requestCode, IMedicine medicine, String profileId) {
        Intent intent = MmManageActivity.getLaunchIntentEdit(this, profileId, medicine);
        // The edit screen's result is routed through the given fragment and requestCode, not
        // through this activity.
        ActivityUtils.startActivityForResultFragment(fragment, view, intent, requestCode);
    }

    @Override
    public void onMedlinesUrlClicked(View view, String url) {
        Intent intent = DhWebViewActivity.getLaunchIntent(this, url, null, null);
        ActivityUtils.startActivity(this, view, intent);
    }

    @Override
    public void onPictureClickedView(View view, String imageUrl) {
        Intent intent = MmActivityGestureImageView.getLaunchIntent(this, imageUrl, false);
        ActivityUtils.startActivity(this, view, intent);
    }

    @Override
    public void onPictureClickedView(View view, File imageFile) {
        Intent intent = MmActivityGestureImageView.getLaunchIntent(this, imageFile, false);
        ActivityUtils.startActivity(this, view, intent);
    }

    @Override
    public void onMedicationDeleted() {
        // A deleted medication has nothing left to show, so the screen reports OK and closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMedicationUpdated() {
        // The screen stays open, but the OK result is already set, so a later back press still
        // tells the caller that data changed.
        setResult(Activity.RESULT_OK);
    }

    /**
     * This is valid only once onCreate has added the fragment, because the tag lookup and cast
     * assume it is present.
     */
    public IMedicine getMedication() {
        MedicationsDetailFragment fragment = (MedicationsDetailFragment) getSupportFragmentManager().findFragmentByTag("MedicationsDetailFragment");
        return fragment.getMedication();
    }
}
