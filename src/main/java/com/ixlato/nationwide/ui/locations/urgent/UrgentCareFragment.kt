/*
 * Shows urgent-care locations in a ListView framed by a header row that asks for the user's
 * location and a footer row linking to wait-time information. The list is requested from the view
 * model when the activity is created, arrives through onStateChange, is cached in locations and is
 * pushed into the adapter. Tapping the header starts a coarse last-location request; the first fix
 * hands the cached list to the view model for distance sorting, and the sorted list returns as a
 * new state. Navigation goes to the host through ActionListener, which onAttach enforces and
 * onDetach clears.
 */
package com.ixlato.nationwide.ui.locations.urgent

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.locationhelper.DhLocationHelper
import com.ixlato.lib.locationhelper.DhLocationHelper.LastLocationListener
import com.ixlato.lib.locationhelper.DhLocationHelperUtils
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.urgent.UrgentCareViewModel.State
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * [UrgentCareFragment] displays UrgentCare locations.
 * Initialize using {@link UrgentCareFragment#newInstance}
 *
 */
class UrgentCareFragment : MvvmFragment<UrgentCareViewModel>(),
    AdapterView.OnItemClickListener, LastLocationListener, View.OnClickListener {

    companion object {
        const val TAG = "UrgentCareFragment"
        const val URL_INFO = "https://www.hospital.example/urgent-care-wait-time-background-information"

        private const val EVENT_URGENT_CARE = "urgent_care"

        // -- PUBLIC METHODS

        @JvmStatic
        fun newInstance(): UrgentCareFragment = UrgentCareFragment()
    }

    // --------------------------------------- Var ------------------------------------------------

    override val viewModel: UrgentCareViewModel by viewModel()

    /**
     * Set in onAttach and cleared in onDetach, so every call uses ?. and does nothing while the
     * fragment is detached.
     */
    private var actionListener: ActionListener? = null
    private var adapter: UrgentCareAdapter? = null
    /**
     * The last list received; onActivityCreated uses it to refill the adapter of a recreated view,
     * and it is the input to distance sorting.
     */
    private var locations: List<NWLocation>? = null
    private var locationHelper: DhLocationHelper? = null
    /**
     * Once true, later location fixes no longer re-sort; nothing in this class resets it.
     */
    private var isFiltered = false

    // ------------------------------------- Life cycle ---------------------------------------------

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the host contract at attach time, before any callback can be made.
        if (context !is ActionListener)
            throw IllegalArgumentException("Error context $context is not a UrgentCareFragment.ActionListener")

        actionListener = context
    }

    override fun onStateChange(state: Mvvm.State) = when(state) {
        is State.UrgentCareInfo -> applyState(state)
        else -> {}
    }

    private fun applyState(state: State.UrgentCareInfo) {
        // States that arrive while there is no view are dropped entirely, including the locations
        // cache, which is assigned only inside this block.
        view?.let {
            locations = state.urgentCareList
            adapter?.addAll(locations, true, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.urgent_care_fragment, container, false)

        // User Location
        val userLocationHeader = inflater.inflate(R.layout.urgent_care_header_recycler_item, null)
        userLocationHeader.findViewById<TextView>(R.id.urgentCareHeaderTvTitle).text = getString(R.string.location_user_location)
        // The header takes ListView position 0, which shifts every adapter item by one in
        // onItemClick.
        view.findViewById<ListView>(R.id.urgentCareListView)?.addHeaderView(userLocationHeader)

        // Wait Time
        val infoHeader = inflater.inflate(R.layout.urgent_care_header_recycler_item, null, false)
        infoHeader.findViewById<TextView>(R.id.urgentCareHeaderTvTitle).text = getString(R.string.urgent_care_wait_time_info)
        // The footer sits after the last adapter item, at position count + 1.
        view.findViewById<ListView>(R.id.urgentCareListView)?.addFooterView(infoHeader)

        view.findViewById<ListView>(R.id.urgentCareListView)?.onItemClickListener = this

        // Adapter
        adapter = UrgentCareAdapter(context)
        view.findViewById<ListView>(R.id.urgentCareListView)?.adapter = adapter

        return view
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.urgentCareLayoutTips) {
            actionListener?.displayUrgentCareInfo()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Example with 3 locations: position 0 is the header, positions 1 to 3 map to adapter
        // indices 0 to 2, and position 4 is the footer because 4 > 3.
        if (position == 0) {
            // Stops any earlier helper first, so repeated header taps leave only one request
            // running.
            locationHelper?.stopLocationUpdates()
            locationHelper = DhLocationHelper(this,
                DhLocationHelperUtils.getRationalSortedBy(requireContext()),
                DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.COARSE, this))
            locationHelper?.startLocationRequest()
        } else if (position > adapter!!.count) {
            actionListener?.launchWebView(URL_INFO)
        } else {
            adapter?.getItem(position - 1)?.let { l -> actionListener?.displayUrgentCareDetail(l) }
        }

    }

    /**
     * Sorts only on the first fix and only when a non-empty list is cached; the sorted result
     * comes back through onStateChange and replaces locations.
     */
    override fun onLastLocationFetched(location: Location) {
        if (!isFiltered && !locations.isNullOrEmpty()) {
            // Update distance
            viewModel.sortLocations(locations, location)
            isFiltered = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view!! relies on onCreateView having already returned the inflated layout that contains
        // the tips row.
        view!!.findViewById<RelativeLayout>(R.id.urgentCareLayoutTips).setOnClickListener(this)

        // Refills from the cache right away, so a recreated view shows data before the new fetch
        // completes.
        if (!locations.isNullOrEmpty()) {
            adapter?.addAll(locations, true, true)
        }

        // Fetches on every activity creation; the result arrives asynchronously through
        // onStateChange.
        viewModel.getItems()

        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_URGENT_CARE, null))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result so the helper can carry on with the request it started.
        locationHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        actionListener?.setSubtitle(getString(R.string.dashboard_urgent_care))
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates so the helper does not keep delivering fixes after the fragment
        // is gone.
        locationHelper?.stopLocationUpdates()
    }

    // -- INTERFACE

    interface ActionListener {
        fun displayUrgentCareDetail(uc: NWLocation)
        fun displayUrgentCareInfo()
        fun setSubtitle(subtitle: String)
        fun launchWebView(url: String)
    }

}
