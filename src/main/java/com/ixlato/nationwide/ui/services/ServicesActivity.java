/*
 * Hosts the services list and turns its callbacks into screen changes: the fragment reports a
 * subtitle and a chosen service, and the activity shows the subtitle in the toolbar and opens the
 * service in a web view. The activity must implement ServicesFragment.ActionListener, because the
 * fragment refuses to attach to any other host.
 */
package com.ixlato.nationwide.ui.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.ui.web.WebViewActivity;

public class ServicesActivity extends DhBaseActivity  implements ServicesFragment.ActionListener {

    /**
     * Takes no extras, so any context can start the screen.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ServicesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking the fragment up by tag first stops a second copy being added when the activity
        // is recreated and the fragment manager has restored the old one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ServicesFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(), ServicesFragment.newInstance(), ServicesFragment.TAG, false, false);
        }else if(fragment.isDetached()){
            // A restored but detached fragment is reattached rather than replaced, so it keeps its
            // instance.
            getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        }
    }


    @Override
    public void setSubtitle(String subtitle) {
        getTvSubtitle().setText(subtitle);
    }


    @Override
    public void onServiceClicked(NWService service) {
        // Each click starts a new web view activity for that service; this screen stays on the
        // back stack.
        startActivity(WebViewActivity.getLaunchIntentService(this, service));

    }
}
