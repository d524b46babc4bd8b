/*
 * Hosts the campus screens in one activity. On creation it shows the internal location fragment
 * when a location id was passed, and otherwise the main campus fragment. The hosted fragments call
 * back through their action listeners to swap in further fragments, set the subtitle, open web
 * pages or the dialer, and hide the logo during search.
 */
package com.ixlato.nationwide.ui.locations.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.Group
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.main.internal.InternalLocationInfoFragment
import com.ixlato.nationwide.ui.web.WebViewActivity
import com.ixlato.nationwide.ui.web.WebViewFragment

class MainCampusActivity : DhBaseActivity(), MainCampusFragment.ActionListener,
        WhatToBringFragment.ActionListener,
        InternalLocationInfoFragment.ActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The location may be null, since getLaunchIntent adds it only when one is given.
        val location = intent.getParcelableExtra<NWLocation>(EXTRA_MAIN_CAMPUS)
        val internalLocation = intent.getStringExtra(EXTRA_INTERNAL_LOCATION_ID)

        // A non-empty internal location id takes precedence; a null or empty id falls through to
        // the main campus branch.
        if (!TextUtils.isEmpty(internalLocation)) {
            // The tag lookup keeps a recreated activity from adding a second copy of a restored
            // fragment; a detached one is reattached instead.
            val fragment = supportFragmentManager.findFragmentByTag("InternalLocationInfoFragment")
            if (fragment == null) {
                // The !! holds because isEmpty returned false, which rules out null.
                ActivityUtils.addFragment(supportFragmentManager, InternalLocationInfoFragment.newInstance(internalLocation!!), "InternalLocationInfoFragment", false, false)
            } else if (fragment.isDetached) {
                supportFragmentManager.beginTransaction().attach(fragment).commit()
            }
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("MainCampusFragment")
            if (fragment == null) {
                ActivityUtils.addFragment(supportFragmentManager, MainCampusFragment.newInstance(location), "MainCampusFragment", false, false)
            } else if (fragment.isDetached) {
                supportFragmentManager.beginTransaction().attach(fragment).commit()
            }
        }
    }

    override fun launchInternalLocation(id: String) {
        ActivityUtils.replaceFragment(supportFragmentManager, InternalLocationInfoFragment.newInstance(id), "InternalLocationInfoFragment", true, true)
    }

    override fun setSubtitle(subtitle: String) {
        // tvSubtitle is nullable, so the subtitle is dropped when that view is absent.
        tvSubtitle?.text = subtitle
    }

    override fun launchWhatToBring() {
        ActivityUtils.replaceFragment(supportFragmentManager, WhatToBringFragment.newInstance(), "WhatToBringFragment", true, true)
    }

    override fun launchWebView(url: String) {
        startActivity(WebViewActivity.getLaunchIntent(this, WebViewFragment.Type.URL, true, url))
    }

    override fun launchGroupWebView(group: Group) {
        // Unlike launchWebView, this passes the group's item id with the ID type rather than an
        // address.
        startActivity(WebViewActivity.getLaunchIntent(this, WebViewFragment.Type.ID, true, group.groupItemId))
    }

    override fun launchPhone(number: String) {
        // ACTION_DIAL fills in the number without placing the call; if no app handles the tel:
        // URI, a toast replaces startActivity, which would otherwise throw.
        val phoneIntent = Intent(Intent.ACTION_DIAL)
        phoneIntent.data = Uri.parse("tel:" + number)
        if (DhUtils.isIntentAvailable(this, phoneIntent)) {
            startActivity(phoneIntent)
        } else {
            Toast.makeText(this, getString(R.string.content_intent_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSearchShowing(isShowing: Boolean) {
        // The logo is hidden while search shows and shown again afterwards.
        DhUtils.setViewVisibility(toolbarHelper.ivLogo, !isShowing)
    }

    companion object {
        private const val EXTRA_MAIN_CAMPUS = "extra_main_campus"
        private const val EXTRA_INTERNAL_LOCATION_ID = "extra_internal_location_id"

        @JvmStatic
        fun getLaunchIntent(context: Context, mainCampus: NWLocation?) = Intent(context, MainCampusActivity::class.java)
                .apply {
                    // A null campus adds no extra.
                    mainCampus?.let { putExtra(EXTRA_MAIN_CAMPUS, it) }
                }

        @JvmStatic
        fun getLaunchIntentInternalLocation(context: Context, id: String) = Intent(context, MainCampusActivity::class.java)
                .putExtra(EXTRA_INTERNAL_LOCATION_ID, id)
    }
}
