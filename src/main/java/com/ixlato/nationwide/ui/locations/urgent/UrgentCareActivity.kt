/*
 * Hosts the urgent-care screens and serves as the listener that both urgent-care fragments call
 * back into. On create it puts the list fragment in place, reusing one already restored under its
 * tag. Tapping the tips row swaps in the info fragment, tapping a location opens LocationActivity,
 * and the footer link opens the web-view activity.
 */
package com.ixlato.nationwide.ui.locations.urgent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationActivity
import com.ixlato.nationwide.ui.web.WebViewActivity
import com.ixlato.nationwide.ui.web.WebViewFragment

class UrgentCareActivity : DhBaseActivity(), UrgentCareFragment.ActionListener, UrgentCareInfoFragment.ActionListener {

    companion object {

        // -- PUBLIC METHODS

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent = Intent(context, UrgentCareActivity::class.java)

    }

    // ------------------------------------- Life cycle ---------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = UrgentCareFragment.TAG
        val urgentCareFragment = supportFragmentManager.findFragmentByTag(tag)

        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it under the tag, so adding again would stack a duplicate.
        if (urgentCareFragment == null) {
            ActivityUtils.addFragment(supportFragmentManager,
                UrgentCareFragment.newInstance(), tag, false, false)
        } else if (urgentCareFragment.isDetached) {
            // A restored but detached instance is reattached rather than replaced, keeping its
            // existing state.
            supportFragmentManager.beginTransaction().attach(urgentCareFragment).commit()
        }
    }

    // ------------------------------------ ActionListener ----------------------------------------------------------

    override fun displayUrgentCareInfo() {
        // Replaces the list with the info fragment under a literal tag, so the listener methods of
        // both fragments go to this same activity.
        ActivityUtils.replaceFragment(supportFragmentManager, UrgentCareInfoFragment.newInstance(),
            "UrgentCareInfoFragment", true, true)
    }

    override fun displayUrgentCareDetail(uc: NWLocation) {
        startActivity(LocationActivity.getLaunchIntent(this, uc))
    }

    /**
     * The safe call leaves the subtitle untouched when tvSubtitle is null.
     */
    override fun setSubtitle(subtitle: String) { tvSubtitle?.text = subtitle }

    override fun launchWebView(url: String) {
        startActivity(WebViewActivity.getLaunchIntent(this, WebViewFragment.Type.URL, true, url))
    }

}
