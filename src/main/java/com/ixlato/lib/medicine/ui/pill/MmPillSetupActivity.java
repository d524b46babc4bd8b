/*
 * Receives a medicine through its intent and fails fast if the intent or the medicine is missing.
 * It then adds the pill setup fragment unless the fragment manager already holds one under the
 * fragment's tag, and re-attaches that fragment if it was detached. When the fragment calls
 * addPill, the activity returns RESULT_OK with the chosen pill and finishes.
 */
package com.ixlato.lib.medicine.ui.pill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.IPill;

public class MmPillSetupActivity extends DhBaseActivity implements MedicationsPillSetupFragment.MedicationsPillSetupViewListener  {

    public static Intent getLaunchIntent(Context context, IMedicine medicine) {
        // The extra key must match the one read in onCreate.
        return new Intent(context, MmPillSetupActivity.class)
                .putExtra("extra_medicine", medicine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitle(getString(R.string.mm_medicine_title_pill_setup));

        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("you must pass in a medicine");
        }
        IMedicine medicine = intent.getParcelableExtra("extra_medicine");
        if (medicine == null) {
            throw new IllegalArgumentException("you must pass in a medicine");
        }

        FragmentManager fragMan = getSupportFragmentManager();

        // After recreation the fragment manager restores the earlier fragment, so looking it up by
        // tag avoids adding a duplicate over it.
        Fragment medicationsPillSetupFragment = fragMan.findFragmentByTag(MedicationsPillSetupFragment.TAG);

        if (medicationsPillSetupFragment == null) {
            MedicationsPillSetupFragment setupFragment = MedicationsPillSetupFragment.newInstance(medicine);
            ActivityUtils.addFragment(getSupportFragmentManager(), setupFragment, MedicationsPillSetupFragment.TAG, false, false);
        }
        else if (medicationsPillSetupFragment.isDetached()) {
            fragMan.beginTransaction().attach(medicationsPillSetupFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Leaves the view with a result
     */
    @Override
    public void addPill(IPill pill) {
        Intent resultIntent = new Intent();
        // Callers read the chosen pill back from the result intent under this key.
        resultIntent.putExtra("extra_pill", pill);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
