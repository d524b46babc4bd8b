/*
 * Hosts the create and edit form fragment for one medication and uses the launch extras to decide
 * what is managed. The options are an existing medicine to edit, a drug to create from, or a typed
 * name for a manual entry. mIsNewMedication records whether the save is a create; after a
 * successful create, the new medication's detail screen is opened. Fragment callbacks become
 * navigation to the gesture image viewer and the reminder frequency screen, with results returned
 * to the fragment. The toolbar's cancel icon finishes with RESULT_CANCELED.
 */
package com.ixlato.lib.medicine.ui.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.toolbar.DhToolbarHelper;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.MedicineImpl;
import com.ixlato.lib.medicine.ui.MmActivityGestureImageView;
import com.ixlato.lib.medicine.ui.detail.MmDetailActivity;
import com.ixlato.lib.medicine.ui.manage.frequency.MedicationReminderFrequencyActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class MmManageActivity extends DhBaseActivity implements MedicationManageFragment.ActionListener {

    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String EXTRA_DRUG = "extra_drug";
    private static final String EXTRA_MEDICINE = "extra_medicine";

    private static final String EXTRA_NAME = "extra_name";

    private boolean mIsNewMedication;

    public static Intent getLaunchIntentCreateWithDrug(Context context, String profileId, IDrug drug) {
        return new Intent(context, MmManageActivity.class).
                putExtra(EXTRA_DRUG, drug).
                putExtra(EXTRA_PROFILE_ID, profileId);
    }

    public static Intent getLaunchIntentCreateWithName(Context context, String profileId, String medName) {
        return new Intent(context, MmManageActivity.class).
                putExtra(EXTRA_NAME, medName).
                putExtra(EXTRA_PROFILE_ID, profileId);
    }

    public static Intent getLaunchIntentEdit(Context context, String profileId, IMedicine medicine) {
        return new Intent(context, MmManageActivity.class).
                putExtra(EXTRA_MEDICINE, medicine).
                putExtra(EXTRA_PROFILE_ID, profileId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String profileId = intent.getStringExtra(EXTRA_PROFILE_ID);
        IMedicine medicine = intent.getParcelableExtra(EXTRA_MEDICINE);
        IDrug drug = intent.getParcelableExtra(EXTRA_DRUG);
        String medName = intent.getStringExtra(EXTRA_NAME);

        // Priority is medicine, then drug, then a non-empty name. With both a drug and a name, the
        // drug wins and its name becomes the subtitle.
        if (medicine == null) {
            if (drug != null) {
                medicine = MedicineImpl.newInstance(drug);
                setSubtitle(MmUtils.getSubtitleText(this, R.string.mm_rx, drug.getName()));
                mIsNewMedication = true;
            } else if (!DhUtils.isEmpty(medName)) {
                medicine = MedicineImpl.newInstance(medName);
                setSubtitle(getString(R.string.mm_search_item_add_manually));
                mIsNewMedication = true;
            }
        } else {
            // Edit path: the passed medicine goes through MedicineImpl.copy before being handed to
            // the form.
            medicine = MedicineImpl.copy(medicine);
            setSubtitle(MmUtils.getSubtitleText(this, R.string.mm_rx, medicine.getName()));
            mIsNewMedication = false;
        }

        // Reached when none of the three extras gave a medicine, for example a launch with only a
        // profile id.
        if (medicine == null) {
            throw new IllegalArgumentException("Error need a IMedicine to manage, check the name, drug or medicine objects");
        }

        // Looking the fragment up by tag keeps a second form from being added after recreation.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MedicationManageFragment");
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    MedicationManageFragment.newInstance(profileId, medicine), "MedicationManageFragment",
                    false, false);
        } else if (fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
        // Swaps the navigation icon for a cancel icon, and the listener below gives it the cancel
        // behaviour.
        getToolbarHelper().setNavigationIconAttrId(R.attr.mm_ic_action_cancel);
    }

    @Override
    protected DhToolbarHelper.NavigationListener getToolbarNavigationListener() {
        return new DhToolbarHelper.NavigationListener() {
            @Override
            public boolean onPerformNavigation() {
                // Closes the soft keyboard before finishing and reports RESULT_CANCELED, so the
                // caller knows nothing was saved.
                DhUtils.closeKeyboard(getRootView().getWindowToken(), getApplicationContext());
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            }
        };
    }

    @Override
    public void onMedicationUpdated(View view, IMedicine med, String profileId) {
        // A newly created medication opens its detail screen with the id and name carried by the
        // saved med before this screen finishes.
        if(mIsNewMedication) {
            setResult(Activity.RESULT_OK);
            ActivityUtils.startActivity(this, view,
                    MmDetailActivity.getLaunchIntent(this, profileId, med.getId(), med.getName()));
        }
        // The saved medication is returned under "extra_medication" for both creates and edits.
        setResult(Activity.RESULT_OK, (new Intent()).putExtra("extra_medication", med));
        finish();
    }

    @Override
    public void onMedicationDeleted(View view) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPictureClicked(Fragment fragment, View view, String imageUrl, int requestCode) {
        // The viewer is launched with true here, unlike the false used on the detail screen, and
        // its result returns to the fragment under requestCode.
        Intent intent = MmActivityGestureImageView.getLaunchIntent(this, imageUrl, true);
        ActivityUtils.startActivityForResultFragment(fragment, view, intent, requestCode);
    }

    @Override
    public void onPictureClicked(Fragment fragment, View view, File imageFile, int requestCode) {
        Intent intent = MmActivityGestureImageView.getLaunchIntent(this, imageFile, true);
        ActivityUtils.startActivityForResultFragment(fragment, view, intent, requestCode);
    }

    @Override
    public void displayError(String msg) {
        Snackbar.make(getRootView(), msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressIndicator(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void onReminderFrequencyClicked(Fragment fragment, View view, IDosageItem item, int pos, int requestCode) {
        // Passes the dosage item and its position to the frequency screen, and its result returns
        // to the fragment under requestCode.
        Intent intent = MedicationReminderFrequencyActivity.getLaunchIntent(this, item, pos);
        ActivityUtils.startActivityForResultFragment(fragment, view, intent, requestCode);
    }


    /**
     * Valid only after onCreate has added the form fragment, because the tag lookup and cast
     * assume it is present.
     */
    public DhImageHelper getImageHelper() {
        MedicationManageFragment fragment = (MedicationManageFragment) getSupportFragmentManager().findFragmentByTag("MedicationManageFragment");
        return fragment.getImageHelper();
    }

    /**
     * Reads the form fragment's current medicine, so it can include edits that have not been saved
     * yet.
     */
    public IMedicine getMedicine() {
        MedicationManageFragment fragment = (MedicationManageFragment) getSupportFragmentManager().findFragmentByTag("MedicationManageFragment");
        return fragment.getMedicine();
    }
}
