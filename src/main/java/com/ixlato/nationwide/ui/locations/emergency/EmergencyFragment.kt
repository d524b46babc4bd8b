/*
 * Shows one emergency department as a list with a bottom button bar. The id of the location passed
 * in the arguments is sent to the view model through getLocation once the activity is created. The
 * view model answers through onStateChange, and only LocationInfo states fill the adapter and pass
 * the location to the bottom binder. Taps on clickable bullet items come back through
 * LinkClickListener and open their URL in WebViewActivity.
 */
package com.ixlato.nationwide.ui.locations.emergency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyBulletClickableItem
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyBulletClickableItemViewHolder
import com.ixlato.nationwide.ui.web.WebViewActivity
import com.ixlato.nationwide.ui.web.WebViewFragment
import com.ixlato.nationwide.widget.BottomButtonBinder
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class EmergencyFragment : MvvmFragment<EmergencyViewModel>(), EmergencyBulletClickableItemViewHolder.LinkClickListener {

    /**
     * NONE skips locking, so this must only be read from the main thread. The owner passed to Koin
     * ties the view model to this fragment.
     */
    private val viewModelInstance by lazy(LazyThreadSafetyMode.NONE) {
        viewModel<EmergencyViewModel>(owner = { ViewModelOwner.from(this, this) }).value
    }

    /**
     * First touched in onCreateView, and requireContext means it cannot be created before the
     * fragment is attached. The fragment is the listener, so bullet taps reach
     * onBulletItemClicked.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy EmergencyRecyclerAdapter(requireContext(), this)
    }

    private var bottomBinder: BottomButtonBinder? = null

    private var location: NWLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without arguments, as with the no-argument newInstance, location stays null and no load
        // is ever requested.
        if (arguments != null) {
            location = arguments?.getParcelable("emergency")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.emergency_fragment, container, false)
        // The binder is kept in a field so onDestroy can release it.
        bottomBinder = BottomButtonBinder(view, activity, BottomButtonBinder.Type.LOCATIONS)

        // init recycler
        val recycler = view.findViewById<RecyclerView>(R.id.emergencyRecycler)
        recycler.bind(adapter, null)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // One analytics event is sent on each onActivityCreated call.
        DhTrackerSingleton.sendEvent(
            DhTrackerEventCompat(EVENT_EMERGENCY_ROOM, null)
        )

        // Both the location and its id must be non-null to start the load. Nothing else in this
        // fragment calls getLocation, so otherwise the list stays empty.
        location?.let { local ->
            local.id?.let { uid ->
                viewModel.getLocation(uid)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field drops the reference to the binder and to the view it was built with.
        bottomBinder?.onDestroy()
        bottomBinder = null
    }

    // region LinkClickListener
    override fun onBulletItemClicked(item: EmergencyBulletClickableItem) {
        // The item's clickableWebUrl is opened as a URL page.
        startActivity(WebViewActivity.getLaunchIntent(requireContext(), WebViewFragment.Type.URL, true, item.clickableWebUrl))
    }
    // endregion

    // region State
    override fun onStateChange(state: Mvvm.State) {
        // Every other state is ignored.
        if (state is EmergencyViewModel.State.LocationInfo) {
            applyState(state)
        }
    }

    private fun applyState(state: EmergencyViewModel.State.LocationInfo) {
        view.run {
            adapter.addItems(state.items)
            // bottomBinder is null before onCreateView or after onDestroy. In that case only the
            // list is updated.
            bottomBinder?.setLocation(state.location)
        }
    }

    companion object {
        private const val EVENT_EMERGENCY_ROOM = "emergency_room"

        /**
         * This form leaves the arguments unset, so location stays null and no load is requested.
         */
        @JvmStatic
        fun newInstance(): EmergencyFragment =
            EmergencyFragment()

        @JvmStatic
        fun newInstance(emergency: NWLocation): EmergencyFragment {
            val f = EmergencyFragment()
            val b = Bundle()
            // Uses the same "emergency" key that onCreate reads.
            b.putParcelable("emergency", emergency)
            f.arguments = b
            return f
        }

        /**
         * EmergencyActivity uses this tag to find an existing instance.
         */
        const val TAG = "EmergencyFragment"
    }

    /**
     * Served from the lazy instance, so the Koin lookup runs on first access.
     */
    override val viewModel: EmergencyViewModel get() = viewModelInstance
    // endregion
}
