/*
 * Shows either one location's details or a list of locations, choosing from the launch intent
 * extras that the companion factories build. If a single location is present, onCreate shows the
 * info fragment and returns. Otherwise it reads the list, group name and sort flag and shows the
 * list fragment. Both paths first look up the fragment by tag, so a recreated activity reuses it
 * instead of adding a second copy. Callbacks from the two fragments open the chosen location, a
 * web page, or a replacement list.
 */
package com.ixlato.nationwide.ui.locations

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.nationwide.data.INchLocation
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.info.LocationInfoFragment
import com.ixlato.nationwide.ui.web.WebViewActivity
import com.ixlato.nationwide.ui.web.WebViewFragment

class LocationActivity : DhBaseActivity(), LocationsFragment.ActionListener, LocationInfoFragment.ActionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The single-location extra takes priority over the list extras, and the return keeps the
        // list path from also running.
        intent.getParcelableExtra<NWLocation>(EXTRA_LOCATION)?.let { location ->
            (supportFragmentManager.findFragmentByTag("LocationInfoFragment")
                    ?: LocationInfoFragment.newInstance(location.id, location).addFragment("LocationInfoFragment"))
                    .attachFragment()

            return
        }

        intent.run {
            // This list must be present when no single location was passed, because the non-null
            // assertion below throws without it.
            val locations = getParcelableArrayListExtra<INchLocation>(EXTRA_LOCATIONS)
            val groupName = getStringExtra(EXTRA_GROUP_NAME)
            // Defaults to true when the caller left the flag out.
            val sortByLocation = getBooleanExtra(EXTRA_SORT_BY_LOCATION, true)

            (supportFragmentManager.findFragmentByTag("LocationsFragment")
                    ?: LocationsFragment.newInstance(locations!!, groupName, sortByLocation).addFragment("LocationsFragment"))
                    .attachFragment()
        }
    }

    /**
     * Returns the receiver so the result can go straight into attachFragment.
     */
    private fun Fragment.addFragment(tag: String): Fragment {
        ActivityUtils.addFragment(supportFragmentManager, this, tag, false, false)
        return this
    }

    /**
     * A fragment that was just added is not detached, so this only reattaches a fragment found by
     * tag that had been detached earlier.
     */
    private fun Fragment.attachFragment() {
        if (isDetached) {
            supportFragmentManager.beginTransaction()
                    .attach(this)
                    .commit()
        }
    }

    override fun setSubtitle(subtitle: String) {
        tvSubtitle?.text = subtitle
    }

    override fun showSortByLocationResults(locations: ArrayList<INchLocation>, name: String) {
        // Sorted results arrive as a new list screen, built with the sort flag set to false, which
        // takes the place of the current list.
        ActivityUtils.replaceFragment(supportFragmentManager, LocationsFragment.newInstance(locations, name, false), "LocationsFragment", true, true)
    }

    override fun onClickLocation(location: INchLocation) {
        startActivity(location.locationLaunchIntent(this))
    }

    override fun launchWebView(url: String) {
        startActivity(WebViewActivity.getLaunchIntent(this, WebViewFragment.Type.URL, true, url))
    }

    companion object {
        private const val EXTRA_LOCATION = "extra_location"
        private const val EXTRA_LOCATIONS = "extra_locations"
        private const val EXTRA_GROUP_NAME = "extra_group_name"
        private const val EXTRA_SORT_BY_LOCATION = "extra_sort_by_location"

        @JvmStatic
        fun getLaunchIntent(context: Context, locations: ArrayList<INchLocation>, groupName: String, showSortByLocation: Boolean): Intent {
            return Intent(context, LocationActivity::class.java).putExtra(EXTRA_GROUP_NAME, groupName)
                    .putExtra(EXTRA_LOCATIONS, locations)
                    .putExtra(EXTRA_SORT_BY_LOCATION, showSortByLocation)
        }

        @JvmStatic
        fun getNwLaunchIntent(context: Context, locations: List<NWLocation>, groupName: String, showSortByLocation: Boolean): Intent {
            // The list is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only that type.
            return Intent(context, LocationActivity::class.java).putExtra(EXTRA_GROUP_NAME, groupName)
                    .putParcelableArrayListExtra(EXTRA_LOCATIONS, locations.toArrayList())
                    .putExtra(EXTRA_SORT_BY_LOCATION, showSortByLocation)
        }

        @JvmStatic
        fun getLaunchIntent(context: Context, location: NWLocation): Intent {
            // Sets only the single-location extra, so onCreate takes the info path.
            return Intent(context, LocationActivity::class.java)
                    .putExtra(EXTRA_LOCATION, location)
        }
    }
}
