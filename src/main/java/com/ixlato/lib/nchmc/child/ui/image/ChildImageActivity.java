/*
 * Hosts ChildImageFragment and passes it the child id taken from the launch intent. Callers build
 * that intent with getLaunchIntent. When the user confirms a selection, the fragment sets
 * RESULT_OK and finishes this activity.
 */
package com.ixlato.lib.nchmc.child.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.nchmc.child.R;

public class ChildImageActivity extends DhBaseActivity {

    private static final String EXTRA_CHILD_ID = "extra_child_id";

    public static Intent getLaunchIntent(final Context context, final String childId) {
        return new Intent(context, ChildImageActivity.class)
                .putExtra(EXTRA_CHILD_ID, childId);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the intent carries no child id, this is null and is handed on to the fragment as
        // null.
        final String childId = getIntent().getStringExtra(EXTRA_CHILD_ID);

        // Looking the fragment up by tag first keeps the instance that the fragment manager
        // restores after recreation, instead of adding a second copy. A detached instance is
        // attached again rather than replaced.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChildImageFragment.TAG);
        if (fragment == null) {
            fragment = ChildImageFragment.newInstance(childId);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, ChildImageFragment.TAG, false, false);
        } else if (fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }

        setSubtitle(getString(R.string.child_add_image_title));

        // Replaces the toolbar navigation icon with the cancel drawable.
        getToolbarHelper().getToolbar().setNavigationIcon(R.drawable.dh_ic_action_cancel);
    }
}
