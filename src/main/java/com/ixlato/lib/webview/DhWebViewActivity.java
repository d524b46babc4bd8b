/*
 * Hosts a single DhWebViewFragment that shows a web page described by DhWebViewParams. Callers
 * build the launch intent with one of the getLaunchIntent factories, which store the params under
 * the fragment's EXTRA_PARAMS key. onCreate reads the params back, reuses a fragment found by TAG
 * or adds a new one, and fills the toolbar title and subtitle. Back presses go to the fragment
 * first, so the page history is walked before the activity closes.
 */
package com.ixlato.lib.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;

public class DhWebViewActivity extends DhBaseActivity {

    private DhWebViewFragment mWebViewFragment;

    public static Intent getLaunchIntent(@NonNull final Context context,
                                         @NonNull final DhWebViewParams params) {

        Intent intent = new Intent(context, DhWebViewActivity.class);

        intent.putExtra(DhWebViewFragment.EXTRA_PARAMS, params);

        return intent;
    }

    public static Intent getLaunchIntent(@NonNull final Context context, @NonNull final String url,
                                         @Nullable final String title, @Nullable final String subTitle) {

        DhWebViewParams params = new DhWebViewParams(url, false, true, title, subTitle);

        return getLaunchIntent(context, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // get details
        DhWebViewParams params = intent.getParcelableExtra(DhWebViewFragment.EXTRA_PARAMS);

        // a url is required
        if (DhUtils.isEmpty(params.getUrl())) {
            throw new IllegalArgumentException("Error url is null or empty");
        }

        FragmentManager fm = getSupportFragmentManager();

        // Looking up by TAG first keeps a single fragment after a configuration change, when the
        // fragment manager has already restored one; adding another would stack a second web view.
        Fragment fragment = fm.findFragmentByTag(DhWebViewFragment.TAG);

        // if the fragment does not exists create a new one
        if (fragment == null) {

            mWebViewFragment = DhWebViewFragment.newInstance(params);

            ActivityUtils.addFragment(fm, mWebViewFragment, DhWebViewFragment.TAG, false, false);

        } else {
            // restore fragment because android retained the fragment
            mWebViewFragment = (DhWebViewFragment) fragment;

            if (!fragment.isAdded()) {
                // attach the fragment
                fm.beginTransaction().attach(fragment).commit();
            }
        }

        // When the params turn logo navigation off, the toolbar's logo listener is cleared.
        if (!params.getLogoNavOn()) {
            getToolbarHelper().setLogoNavigationListener(null);
        }


        setTitle(params.getTitle());
        setSubtitle(params.getSubTitle());

        showSubtitle(true);
    }

    @Override
    public void onBackPressed() {

        // canActivityGoBack steps the web view back one page and returns false while it has
        // history, so the activity only closes once that history is used up or no fragment exists.
        if (mWebViewFragment == null || mWebViewFragment.canActivityGoBack()) {
            super.onBackPressed();
        }
    }
}
