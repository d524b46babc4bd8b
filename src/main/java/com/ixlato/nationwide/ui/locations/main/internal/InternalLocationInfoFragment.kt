/*
 * Shows the details of one internal location and sends taps either to a view model or to the
 * hosting activity. The location id is stored in the arguments, read in onCreate and passed to the
 * view model in onActivityCreated. Each state the view model emits reaches onStateChange, which
 * either fills the layout, opens the directions dialog or hands a service group to the host. The
 * host must implement ActionListener and is held only between onAttach and onDetach. The menu
 * saved in onCreateOptionsMenu lets later states swap the bookmark icon.
 */
package com.ixlato.nationwide.ui.locations.main.internal

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.ui.ForegroundLinearLayout
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.Group
import com.ixlato.nationwide.model.Model

import org.koin.androidx.viewmodel.ext.android.viewModel

class InternalLocationInfoFragment : MvvmFragment<InternalLocationViewModel>(), View.OnClickListener {

    /**
     * Callbacks that the hosting activity must supply; onAttach rejects any host that does not
     * implement them.
     */
    interface ActionListener {
        fun launchGroupWebView(serviceGroup: Group)
        fun launchPhone(phoneNumber: String)
        fun setSubtitle(subtitle: String)
    }

    companion object {

        private const val EXTRA_ID = "extra_id"

        /**
         * Expected pathColor values. Matching is exact and case-sensitive after trimming, so "red"
         * matches none of them and leaves the path text in its layout color.
         */
        private const val RED = "Red"
        private const val BLUE = "Blue"
        private const val GREEN = "Green"
        private const val ORANGE = "Orange"

        const val TAG = "InternalLocationInfoFragment"

        /**
         * The id goes into the arguments bundle, which the framework restores when it recreates
         * the fragment, so onCreate can read it again.
         */
        fun newInstance(id: String): InternalLocationInfoFragment {
            return InternalLocationInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ID, id)
                }
            }
        }

        // Underlines the text with a dummy link span so it looks clickable
        private fun makeTextViewLookLikeAHyperlinkToTrickQa(tv: TextView?) {

            val ssb = SpannableStringBuilder()
            ssb.append(tv?.text)
            // The span runs from 0 to the full length, and the exclusive flags keep any text
            // inserted at either end outside it.
            ssb.setSpan(URLSpan("#"), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // BufferType.SPANNABLE keeps the URLSpan on the text the view stores.
            tv?.setText(ssb, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Null outside the attach window, so every call made through it is skipped while the fragment
     * is detached.
     */
    private var actionListener: ActionListener? = null
    /**
     * Stays null until the options menu is created; a state that arrives before then skips the
     * bookmark icon update.
     */
    private var menu: Menu? = null
    private var id: String? = null
    override val viewModel by viewModel<InternalLocationViewModel>()

    /**
     * Dispatches on the state subtype; any other state is ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is InternalLocationViewModel.State.InternalLocationInfo -> applyState(state)
            is InternalLocationViewModel.State.ShowDirections -> applyDirectionsState(state)
            is InternalLocationViewModel.State.ShowGroupWebView -> applyGroupWebViewState(state)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ActionListener) {
            throw IllegalStateException("Error context: $context is not a InternalLocationInfoFragment.ActionListener")
        }
        actionListener = context
    }

    /**
     * The id is read before super.onCreate, and the options-menu flag ensures that
     * onCreateOptionsMenu runs and stores the menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            id = it.getString(EXTRA_ID)
        }
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.internal_location_controller, container, false)
        // Styles the contact number with the text the layout has at inflation; applyState never
        // sets this view, so the span keeps covering that text.
        makeTextViewLookLikeAHyperlinkToTrickQa(view.findViewById(R.id.internalLocationTvContactNumber))
        view.findViewById<ForegroundLinearLayout>(R.id.internalLocationForegroundLinearLayoutContact).setOnClickListener(this)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_internal_location, menu)
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The bookmark toggle only calls the view model; the InternalLocationInfo state that
        // follows updates the icon and shows the toast.
        return if (item.itemId == R.id.menuInternalLocationBookmark) {
            viewModel.toggleBookmarkInternalLocation()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no id no request is made, so no info state arrives and the layout stays as it was
        // inflated.
        id?.let {
            viewModel.getInternalLocationData(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host's subtitle is set again whenever this fragment comes
        // back into view.
        actionListener?.setSubtitle(getString(R.string.location_main_hospital))
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    /**
     * Returns at once if the view is already gone; otherwise it fills each field of the layout
     * from the location data.
     */
    private fun applyState(state: InternalLocationViewModel.State.InternalLocationInfo) {

        //get view
        val view = view ?: return

        // fill in data
        val data = state.internalLocationData

        data.location.apply {

            name.let {
                view.findViewById<TextView>(R.id.internalLocationTvTitle).apply { text = it }
                // The parking heading is the il_parking_info format string with the location name
                // in its placeholder.
                view.findViewById<TextView>(R.id.internalLocationTvInfoTitleTwo).apply { text = getString(R.string.il_parking_info, it) }
            }

            state.getParkingLot.let {
                view.findViewById<TextView>(R.id.internalLocationTvParking).apply { text = it }
            }

            // The trim removes leading and trailing characters at or below a space, so " Blue\n"
            // becomes "Blue". A null or unmatched color leaves the text color unchanged.
            when(pathColor?.trim { it <= ' ' }) {
                ORANGE -> view.findViewById<TextView>(R.id.internalLocationTvPath).apply {
                    setTextColor(ContextCompat.getColor(view.context, R.color.locations_directions_color_orange))
                }
                RED -> view.findViewById<TextView>(R.id.internalLocationTvPath).apply {
                    setTextColor(ContextCompat.getColor(view.context, R.color.locations_directions_color_red))
                }
                BLUE -> view.findViewById<TextView>(R.id.internalLocationTvPath).apply {
                    setTextColor(ContextCompat.getColor(view.context, R.color.locations_directions_color_blue))
                }
                GREEN -> view.findViewById<TextView>(R.id.internalLocationTvPath).apply {
                    setTextColor(ContextCompat.getColor(view.context, R.color.locations_directions_color_green))
                }
            }

            state.getPathText(view.context).let {
                view.findViewById<TextView>(R.id.internalLocationTvPath).apply { text = it }
            }

            elevator.let {
                view.findViewById<TextView>(R.id.internalLocationTvElevator).apply { text = it }
            }

            level.let {
                view.findViewById<TextView>(R.id.internalLocationTvLevel).apply { text = it.toString() }
            }

            // A null or empty registration hides the whole row. Otherwise only the text is set,
            // and the row's visibility is not reset to visible.
            if(registration.isNullOrEmpty()) {
                view.findViewById<LinearLayout>(R.id.internalLocationLayoutRegistration).apply {
                    visibility = View.GONE
                }
            } else {
                view.findViewById<TextView>(R.id.internalLocationTvRegistration).apply { text = registration }
            }
        }
        // The directions row gets its click listener on every info state, not just once.
        view.findViewById<RelativeLayout>(R.id.internalLocationLayoutDirections).setOnClickListener(this)

        if (state.getServiceGroupText().isNotEmpty()) {
            // setup group title/onclick
            view.findViewById<TextView>(R.id.internalLocationTvServiceName).apply {
                text = state.getServiceGroupText()
            }
            // The services row becomes clickable only when there is group text and the URL check
            // passes. If the check fails, the row gets no listener and its enabled flag is left
            // untouched.
            if (state.checkServiceGroupUrl()) {
                view.findViewById<LinearLayout>(R.id.internalLocationLayoutServices).setOnClickListener(this)
                view.findViewById<LinearLayout>(R.id.internalLocationLayoutServices).apply {
                    isEnabled = true
                }
            }
        } else {
            view.findViewById<TextView>(R.id.internalLocationTvServiceName).apply {
                visibility = View.GONE
            }
            view.findViewById<ImageView>(R.id.internalLocationIvServicesCaret).apply {
                visibility = View.GONE
            }
            view.findViewById<LinearLayout>(R.id.internalLocationLayoutServices).apply {
                isEnabled = false
            }
        }
        // The message reflects the new state: "saved" when the location is now bookmarked and
        // "deleted" when it is not.
        val bookmarkToastMessage = if (state.isBookmarked) {
            getString(R.string.bookmarks_saved)
        } else {
            getString(R.string.bookmarks_deleted)
        }

        // display correct bookmark state
        if (state.isBookmarked) {
            menu?.findItem(R.id.menuInternalLocationBookmark)?.setIcon(R.drawable.ic_bottom_favorited)
        } else {
            menu?.findItem(R.id.menuInternalLocationBookmark)?.setIcon(R.drawable.ic_bottom_favorite)
        }
        // The initial load shows no toast; only later states, which come from a bookmark toggle,
        // show one.
        if (!state.isInitialBookmarkState) {
            // this is a user action that edited the state of the bookmark
            Toast.makeText(view.context, bookmarkToastMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun applyDirectionsState(state: InternalLocationViewModel.State.ShowDirections) {
        // Passes the fragment's context, which is null if the fragment has been detached.
        Model.showDirectionsDialog(context, state.directionsLocation, null, Model.TYPE_LOCATION)
    }

    private fun applyGroupWebViewState(state: InternalLocationViewModel.State.ShowGroupWebView) {
        actionListener?.launchGroupWebView(state.serviceGroup)
    }

    /**
     * A contact tap sends the displayed number text to the host. Taps on the services and
     * directions rows go to the view model, which answers with the ShowGroupWebView and
     * ShowDirections states handled above.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.internalLocationForegroundLinearLayoutContact -> actionListener?.launchPhone(
                getView()!!.findViewById<TextView>(R.id.internalLocationTvContactNumber).text.toString())
            R.id.internalLocationLayoutServices -> viewModel.launchGroupWebView()
            R.id.internalLocationLayoutDirections -> viewModel.showDirectionsDialog()
        }
    }

}
