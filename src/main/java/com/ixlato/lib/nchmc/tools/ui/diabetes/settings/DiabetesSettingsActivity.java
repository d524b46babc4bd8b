/*
 * Hosts the diabetes settings screen. The static helpers build a launch Intent that carries a
 * child id and, optionally, a decision flag. onCreate reads both extras back and adds the settings
 * fragment under a fixed tag, but only when no fragment with that tag exists yet.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.nchmc.tools.R;

public class DiabetesSettingsActivity extends DhBaseActivity {

    /**
     * Key for the flag that only getLaunchIntentDecision sets; onCreate reads it with a default of
     * false.
     */
    private static final String EXTRA_DECISION = "decision";
    private static final String EXTRA_CHILD_ID = "extra_child_id";

    /**
     * Leaves the decision extra unset, so the fragment is created with isDecision false.
     */
    public static Intent getLaunchIntent(Context context, String childId) {
        return new Intent(context, DiabetesSettingsActivity.class)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    public static Intent getLaunchIntentDecision(Context context, final String childId) {
        return new Intent(context, DiabetesSettingsActivity.class)
                .putExtra(EXTRA_DECISION, true)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isDecision = getIntent().getBooleanExtra(EXTRA_DECISION, false);
        // A missing child id comes back as null and is handed to the fragment as such.
        final String childId = getIntent().getStringExtra(EXTRA_CHILD_ID);

        setSubtitle(getString(R.string.nch_tools_diabetes_settings_subtitle));

        final FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the earlier fragment under this tag, so the
        // lookup keeps a second copy from being added.
        Fragment frag = fm.findFragmentByTag("DiabetesSettingsFragment");
        if (frag == null) {
            DiabetesSettingsFragment settingsFragment = DiabetesSettingsFragment.newInstance(isDecision, childId);
            // The tag passed here must match the lookup above, or each recreation would add
            // another fragment.
            ActivityUtils.addFragment(
                    fm,
                    settingsFragment,
                    "DiabetesSettingsFragment",
                    false,
                    false);
        } else {
            // make sure it's attached if we're restoring for some reason
            if (frag.isDetached()) {
                // Reattaching reuses the existing fragment and its arguments instead of building a
                // new one from the current extras.
                getSupportFragmentManager()
                        .beginTransaction()
                        .attach(frag)
                        .commit();
            }
        }
    }
}
