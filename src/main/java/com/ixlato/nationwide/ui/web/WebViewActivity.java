/*
 * Hosts a single WebViewFragment and decides from the launch intent what it shows: a physician, a
 * service, or else a URL or group id tagged with a type. The static builders pack these choices
 * into intent extras, and onCreate unpacks them in a fixed order of priority. Back presses go
 * first to a listener that the fragment registers while resumed. They fall through to the normal
 * back behaviour only when no listener is set or the listener declines.
 */
package com.ixlato.nationwide.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;

public class WebViewActivity extends DhBaseActivity {

    public static final String TAG = "WebViewActivity";

    private static final String EXTRA_VALUE = "extra_value";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_IS_ONLY = "extra_is_only";
    private static final String EXTRA_PHYSICIAN = "extra_physician";
    private static final String EXTRA_SERVICE = "extra_service";

    private WebViewActivity.OnBackPressedListener mOnBackPressedListener;

    /**
     * Packs the type, the only flag and the string value; in the fragment, the type decides
     * whether the value is taken as a URL or as a group id.
     */
    public static Intent getLaunchIntent(Context context, int type, boolean isOnlyTypeContainer, String value) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_VALUE, value)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_IS_ONLY, isOnlyTypeContainer);
    }

    public static Intent getLaunchIntentGroupId(Context context, String groupItemId) {
        return getLaunchIntent(context, WebViewFragment.Type.ID, true, groupItemId);
    }

    public static Intent getLaunchIntentUrl(Context context, String url) {
        return getLaunchIntent(context, WebViewFragment.Type.URL, true, url);
    }

    /**
     * Carries only the service, so onCreate takes the service branch and never reads type or
     * value.
     */
    public static Intent getLaunchIntentService(Context context, NWService service) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_SERVICE, service);
    }

    public static Intent getLaunchIntentPhysician(Context context, Physician physician) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_PHYSICIAN, physician);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        DhUtils.setViewVisibility(getTvSubtitle(), false);

        Intent intent = getIntent();
        String value = intent.getStringExtra(EXTRA_VALUE);
        // Missing extras fall back to a URL type with the only flag set, which matches what
        // getLaunchIntentUrl sends.
        int type = intent.getIntExtra(EXTRA_TYPE, WebViewFragment.Type.URL);
        boolean isOnly = intent.getBooleanExtra(EXTRA_IS_ONLY, true);
        Physician physician = intent.getParcelableExtra(EXTRA_PHYSICIAN);
        NWService service = intent.getParcelableExtra(EXTRA_SERVICE);

        // After a recreation the fragment manager already holds the tagged fragment, so a new one
        // is created only when the lookup finds nothing; a detached one is reattached instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WebViewActivity.TAG);
        if (fragment == null) {
            WebViewFragment webViewFragment;
            // A physician wins over a service, and either wins over the type and value extras.
            if (physician != null) {
                webViewFragment = WebViewFragment.newInstancePhysician(physician);
            } else if (service != null) {
                webViewFragment = WebViewFragment.newInstanceService(service);
            } else {
                webViewFragment = WebViewFragment.newInstance(type, isOnly, value);
            }

            ActivityUtils.addFragment(getSupportFragmentManager(), webViewFragment, WebViewActivity.TAG, false, false);
        } else {
            if (fragment.isDetached()) {
                getSupportFragmentManager().beginTransaction().attach(fragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.mOnBackPressedListener = onBackPressedListener;
    }

    /**
     * Web's View listener
     */
    public interface OnBackPressedListener {
        /**
         * Override method for customize back pressed
         *
         * @return boolean
         */
        boolean onBackPressed();
    }
}
