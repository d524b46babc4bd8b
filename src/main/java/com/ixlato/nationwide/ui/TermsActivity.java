/*
 * Hosts the terms screen by placing one TermsFragment under its tag, reusing an existing instance
 * instead of adding another.
 */
package com.ixlato.nationwide.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;

public class TermsActivity extends DhBaseActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TermsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        showSubtitle(false);

        // After recreation the fragment manager may already hold the fragment, so a new one is
        // added only when none exists, and a detached one is reattached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TermsFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(), TermsFragment.newInstance(), TermsFragment.TAG, false, false);
        } else if (fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
    }
}
