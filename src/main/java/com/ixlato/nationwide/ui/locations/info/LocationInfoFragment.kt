/*
 * Shows one location's details as a recycler list that is filled from LocationInfoViewModel
 * states. newInstance puts the id and location into the arguments, and onCreate reads them back.
 * onActivityCreated logs an analytics event and asks the view model to load that id. Each
 * LocationInfo state refills the adapter, sets the host's subtitle and updates the bookmark icon.
 * Clicks in the list's view holders come back to this fragment, which dials, opens maps, web views
 * or URLs, while the bookmark menu item toggles through the view model. The host activity must
 * implement ActionListener.
 */
package com.ixlato.nationwide.ui.locations.info

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.info.adapter.AlertAndAnnouncementItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationAddressItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationAddressItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationPhoneItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationPhoneItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationServiceButtonItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationServiceButtonItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.ServicesHeaderViewHolder

import org.koin.androidx.viewmodel.ext.android.viewModel

class LocationInfoFragment : MvvmFragment<LocationInfoViewModel>(),
    LocationPhoneItemViewHolder.LinkClickListener, LocationServiceButtonItemViewHolder.LinkClickListener,
    LocationAddressItemViewHolder.LinkClickListener, ServicesHeaderViewHolder.OnClickListener,
    AlertAndAnnouncementItemViewHolder.OnClickListener {

    /**
     * Obtained through Koin's viewModel delegate, scoped to this fragment.
     */
    override val viewModel by viewModel<LocationInfoViewModel>()

    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and does nothing
     * while the fragment is detached.
     */
    private var actionListener: ActionListener? = null

    /**
     * Built on first use in onCreateView; the fragment passes itself for all five listener roles,
     * and no thread-safe lazy is used.
     */
    private val adapter: LocationInfoRecyclerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        LocationInfoRecyclerAdapter(requireContext(), this, this, this, this, this)
    }

    /**
     * Drives both the load request and the analytics event; stays null when the fragment was
     * created without newInstance arguments.
     */
    private var locationId: String? = null
    /**
     * Source of the phone number that onPhoneItemClicked dials.
     */
    private var location: NWLocation? = null
    /**
     * Kept from onCreateOptionsMenu so applyState can change the bookmark icon; until the menu
     * exists, icon updates are skipped through ?.
     */
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            locationId = args.getString(EXTRA_LOCATION_ID)
            location = args.getParcelable(EXTRA_LOCATION)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at once with IllegalArgumentException when the host context does not implement
        // ActionListener.
        actionListener = context as? ActionListener ?: throw IllegalArgumentException(
                "Error context: $context is not a ActionListener.$TAG")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_info_fragment, container, false)
        val recycler = view.findViewById<RecyclerView>(R.id.locationInfoRecycler)
        recycler.bind(adapter)
        // Needed for onCreateOptionsMenu to be called, which is where the bookmark menu is stored.
        setHasOptionsMenu(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sent each time this callback runs; eventData is null when no id was passed.
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(eventName = EVENT_LOCATION_VIEWED, eventData = locationId))

        // Without an id no load is requested, so no state and no items arrive.
        locationId?.let { viewModel.getLocation(it) }
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    /**
     * Only LocationInfo states are handled; any other state is ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is LocationInfoViewModel.State.LocationInfo -> applyState(state)
        }
    }

    override fun onPhoneItemClicked(item: LocationPhoneItem) {
        // Dials the phone of the location from the arguments, not a value from the clicked item;
        // nothing starts when getIntentDialPhone returns null.
        getIntentDialPhone(context, location!!.phone)?.let { startActivity(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_location, menu)
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true to mark the item as handled; the new bookmark state arrives later through
        // onStateChange.
        if (item.itemId == R.id.menuLocationBookmark) {
            viewModel.toggleBookmarkLocation()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewServicesItemClicked(item: LocationServiceButtonItem) {
        actionListener?.launchWebView(item.url)
    }

    override fun onDirectionItemClicked(item: LocationAddressItem) {
        // The address is URI-encoded into a geo query, so "1 Main St" becomes
        // geo:0,0?q=1%20Main%20St.
        val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(item.address)}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Limits the intent to the Google Maps package rather than letting the system pick an app.
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    override fun expandServices(position: Int) {
        viewModel.onExpandServicesSection(position)
    }

    override fun onLinkClicked(link: String) {
        context?.let { ctx ->
            val uri = Uri.parse(link)
            launchUrlActivity(ctx, uri)
        }
    }

    /**
     * Starts the view intent only when DhUtils.isIntentAvailable accepts it; otherwise it shows a
     * short error toast.
     */
    private fun launchUrlActivity(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)

        if (DhUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.content_view_intent_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes state.items to adapter.addItems and sets the host subtitle to the location name. It
     * then picks the filled icon and the "saved" text when isBookmarked is true, or the outline
     * icon and the "deleted" text otherwise.
     */
    private fun applyState(state: LocationInfoViewModel.State.LocationInfo) {
        view.let {
            adapter.addItems(state.items)
            actionListener?.setSubtitle(state.location.name)
            val bookmarkToast: String
            if (state.isBookmarked) {
                bookmarkToast = getString(R.string.bookmarks_saved)
                menu?.findItem(R.id.menuLocationBookmark)?.setIcon(R.drawable.ic_bottom_favorited)
            } else {
                bookmarkToast = getString(R.string.bookmarks_deleted)
                menu?.findItem(R.id.menuLocationBookmark)?.setIcon(R.drawable.ic_bottom_favorite)
            }

            // The toast is skipped when isInitialBookmarkState is true, so a first load shows the
            // icon silently, while a later toggle shows "saved" or "deleted".
            if (!state.isInitialBookmarkState) {
                Toast.makeText(context, bookmarkToast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds tel:<number>, for example tel:5551234, and returns null when
     * DhUtils.isIntentAvailable rejects it, so the caller starts nothing.
     */
    private fun getIntentDialPhone(context: Context?, phoneNumber: String): Intent? {
        val callIntent = Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phoneNumber"))
        return if (DhUtils.isIntentAvailable(context, callIntent)) callIntent else null
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    interface ActionListener {
        fun setSubtitle(subtitle: String)
        fun launchWebView(url: String)
    }

    companion object {
        const val TAG = "LocationInfoFragment"

        private const val EXTRA_LOCATION_ID = "location_id"
        private const val EXTRA_LOCATION = "location"

        //Analytics
        private const val EVENT_LOCATION_VIEWED = "location_viewed"

        /**
         * Stores the id as a String and the location as a Parcelable, under the keys that onCreate
         * reads back.
         */
        @JvmStatic
        fun newInstance(id: String, location: NWLocation) = LocationInfoFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_LOCATION_ID, id)
                putParcelable(EXTRA_LOCATION, location)
            }
        }
    }
}
