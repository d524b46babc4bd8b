/*
 * Hosts the physician screens. With a non-empty id extra it opens straight on that physician's
 * details; otherwise it opens the searchable physician list, and a tap there swaps in the details
 * fragment. It implements both fragments' ActionListener interfaces: it sets the subtitle and
 * opens WebViewActivity for profile and membership pages.
 */
package com.ixlato.nationwide.ui.physicans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.ui.web.WebViewActivity;

public class PhysiciansActivity extends DhBaseActivity implements PhysiciansFragment.ActionListener,
        PhysicianInfoFragment.ActionListener {

    private static final String EXTRA_ID = "extra_id";

    /**
     * Intent that opens the physician list.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PhysiciansActivity.class);
    }

    /**
     * Intent that opens directly on the details of the physician with this id.
     */
    public static Intent getLaunchIntent(Context context, String id) {
        return new Intent(context, PhysiciansActivity.class).putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String id = getIntent().getStringExtra(EXTRA_ID);

        // A null or empty id both fall through to the list branch.
        if(!TextUtils.isEmpty(id)){
            // Looks up the fragment by tag first, so a recreated activity whose fragment manager
            // already holds it does not add a second copy. A detached copy is re-attached instead.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PhysicianInfoFragment.TAG);
            if(fragment == null){
                ActivityUtils.addFragment(getSupportFragmentManager(),
                        PhysicianInfoFragment.newInstance(id),
                        PhysicianInfoFragment.TAG,
                        false,
                        false);
            } else if(fragment.isDetached()){
                getSupportFragmentManager()
                        .beginTransaction()
                        .attach(fragment)
                        .commit();
            }

        } else {
            // Same lookup-then-add-or-attach pattern as above, for the list fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PhysiciansFragment.TAG);
            if(fragment == null){
                ActivityUtils.addFragment(getSupportFragmentManager(),
                        PhysiciansFragment.newInstance(),
                        PhysiciansFragment.TAG,
                        false,
                        false);
            } else if(fragment.isDetached()){
                getSupportFragmentManager()
                        .beginTransaction()
                        .attach(fragment)
                        .commit();
            }
        }
    }

    @Override
    public void setSubtitle(String title) {
        getTvSubtitle().setText(title);
    }

    @Override
    public void onPhysicianClicked(Physician item) {
        // Replaces the list with the tapped physician's details, tagged with
        // PhysicianInfoFragment.TAG.
        ActivityUtils.replaceFragment(getSupportFragmentManager(),
                PhysicianInfoFragment.newInstance(item.getId()),
                PhysicianInfoFragment.TAG,
                true,
                true);
    }

    @Override
    public void launchMembershipWebView(String title) {
        // The value passed in is the membership's group item id, as PhysicianInfoFragment supplies
        // it.
        startActivity(WebViewActivity.getLaunchIntentGroupId(this, title));
    }

    @Override
    public void launchPhysicianWebView(Physician physician) {
        startActivity(WebViewActivity.getLaunchIntentPhysician(this, physician));
    }
}
