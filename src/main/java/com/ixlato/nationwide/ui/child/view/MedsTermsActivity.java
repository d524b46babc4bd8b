/*
 * Shows a terms screen in front of the medication search for a child, then passes the search's
 * result back to its own caller. getLaunchIntent packs the medication Intent and the child id as
 * extras. onCreate adds a TermsFragment tagged "DhFragmentTerms", or reattaches one, and registers
 * this activity as its listener. Agreeing records the acceptance in preferences and starts the
 * medication intent with ChildViewFragment.REQUEST_CODE_UPDATE; declining finishes with
 * RESULT_CANCELED.
 */
package com.ixlato.nationwide.ui.child.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.nationwide.ui.TermsFragment;
import com.ixlato.nationwide.utils.PreferenceUtils;

public class MedsTermsActivity extends DhBaseActivity implements TermsFragment.TermsChoiceSelectedListener {

    private static final String EXTRA_MEDS_INTENT = "meds_intent";
    private static final String EXTRA_CHILD_ID = "child_id";

    public static Intent getLaunchIntent(Context context, Intent intent, String childId) {
        return new Intent(context, MedsTermsActivity.class)
                .putExtra(EXTRA_MEDS_INTENT, intent)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    private Intent medsIntent;
    private String childId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSubtitle(false);
        medsIntent = getIntent().getParcelableExtra(EXTRA_MEDS_INTENT);
        childId = getIntent().getStringExtra(EXTRA_CHILD_ID);
        // Looking up the fragment by tag stops a second terms fragment being added when the
        // activity is recreated; an existing fragment that is still attached is left untouched.
        Fragment fragmentAtTag = getSupportFragmentManager().findFragmentByTag("DhFragmentTerms");
        if (fragmentAtTag == null) {
            final TermsFragment fragment = TermsFragment.newInstance();
            fragment.setTermsSelectedListener(this);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, "DhFragmentTerms", false, false);
        } else if (fragmentAtTag.isDetached()) {
            ((TermsFragment) fragmentAtTag).setTermsSelectedListener(this);
            getSupportFragmentManager().beginTransaction().attach(fragmentAtTag).commit();
        }
    }

    @Override
    public void onChoiceSelected(boolean agree) {
        if (agree) {
            // The flag is stored per child, so ChildItemAddMedication skips this screen for that
            // child afterwards.
            PreferenceUtils.setMedsAdded(getApplicationContext(), childId, true);
            startActivityForResult(medsIntent, ChildViewFragment.REQUEST_CODE_UPDATE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result from the medication screen is forwarded unchanged, whatever its request
        // code, including RESULT_CANCELED and null data. This activity then finishes.
        setResult(resultCode, data);
        finish();
    }
}
