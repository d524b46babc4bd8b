/*
 * Shows the main campus as a header (image, title, highlighted info text, and directions, contact
 * and what-to-bring actions) above a list of its internal locations, with toolbar search over that
 * list. The host activity must implement ActionListener; onAttach enforces this, and the fragment
 * reports search visibility, subtitle and navigation through it. Data flows one way: onStart and
 * search queries call the view model, which answers through onStateChange, and applyState then
 * fills the header, the adapter and the empty-state text. A search result hides the header, and
 * closing the search shows it again.
 */
package com.ixlato.nationwide.ui.locations.main

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.Item
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.model.Model
import com.ixlato.nationwide.ui.ToolbarSearchHelper
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainCampusFragment: MvvmFragment<MainCampusViewModel>(), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as the location passed to newInstance, then is replaced by the location in each
     * state; the directions and contact dialogs read it.
     */
    private var mainCampus: NWLocation? = null

    /**
     * Bound when the options menu is created and unbound in onPause.
     */
    private var searchHelper: ToolbarSearchHelper? = null
    private var adapter: ItemListAdapter? = null
    /**
     * The host activity, held from onAttach to onDetach; calls go through ?. so they do nothing
     * once it is detached.
     */
    private var actionListener: ActionListener? = null
    private var headerView: View? = null

    override val viewModel: MainCampusViewModel by viewModel()

    /**
     * Only MainCampusInfo is handled; any other state is ignored.
     */
    override fun onStateChange(state: Mvvm.State) {
        state.let {
            when(it){
                is MainCampusViewModel.State.MainCampusInfo -> {
                    this.applyState(it)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast so every later listener call can rely on the host's contract.
        if (context !is ActionListener) {
            throw IllegalStateException("Error context: $context is not a MainCampusFragment.ActionListener")
        }
        actionListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the key that newInstance writes; mainCampus stays null when there are no
        // arguments.
        arguments?.let {
            mainCampus = it.getParcelable(EVENT_MAIN_CAMPUS)
        }
        // Without this, onCreateOptionsMenu is never called and no search view is set up.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val searchViewItem = menu.findItem(R.id.menuSearchView)
        val searchV = searchViewItem.actionView as SearchView
        searchHelper = ToolbarSearchHelper().bind(getString(R.string.hint_search_services), searchV, object: ToolbarSearchHelper.SearchHelperListener {
            override fun onSearchOpened() {
                actionListener?.onSearchShowing(true)
            }

            override fun onSearchClosed() {
                actionListener?.onSearchShowing(false)
                // Search results hide the header through isSearch in applyState, so closing the
                // search restores it here.
                showHeaderView(true)
            }

            override fun onSearched(search: String) {
                // Results arrive later as a state through onStateChange, not as a return value.
                viewModel.getSearchResults(search)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.main_campus_fragment, container, false)

        // Inflated without a parent because the ListView takes ownership when it is added as a
        // header.
        headerView = inflater.inflate(R.layout.main_campus_header_view, null, false)
        headerView?.findViewById<LinearLayout>(R.id.mainCampusHeaderLayoutDirections)?.setOnClickListener(this)
        headerView?.findViewById<LinearLayout>(R.id.mainCampusHeaderLayoutContact)?.setOnClickListener(this)
        headerView?.findViewById<LinearLayout>(R.id.mainCampusHeaderLayoutWhatToBring)?.setOnClickListener(this)
        // Highlight characters 8..15 of the info text in bold black
        ((headerView?.findViewById<TextView>(R.id.mainCampusHeaderTvInfo)?.text) as Spannable).let {
            val boldSpan = StyleSpan(Typeface.BOLD)
            val colorSpan = ForegroundColorSpan(Color.BLACK)
            it.setSpan(boldSpan,8,15,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            it.setSpan(colorSpan,8,15,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        v.findViewById<ListView>(R.id.mainCampusListView).let {
            // Passing false makes the header unselectable, but it still counts in
            // headerViewsCount, which onItemClick subtracts.
            it.addHeaderView(headerView,null,false)
        }

        // Created empty; rows appear only when applyState receives data.
        adapter = ItemListAdapter(context)
        v.findViewById<ListView>(R.id.mainCampusListView).let {
            it.adapter = adapter
        }
        v.findViewById<ListView>(R.id.mainCampusListView).let {
            it.onItemClickListener = this
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_MAIN_CAMPUS, null))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the data.
        viewModel.getData()
    }

    override fun onResume() {
        super.onResume()
        actionListener?.setSubtitle(getString(R.string.location_main_hospital))
        // Rebuilds the menu so the search helper, which onPause unbinds, is bound again.
        activity?.invalidateOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        searchHelper?.unbind()
        actionListener?.onSearchShowing(false)
    }

    override fun onDetach() {
        super.onDetach()
        actionListener = null
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mainCampusHeaderLayoutDirections -> {
                 // The location is passed as an Item; it is null until arguments or a state supply
                 // one.
                 Model.showDirectionsDialog(context, mainCampus as Item?, null, Model.TYPE_LOCATION)
            }
            R.id.mainCampusHeaderLayoutContact -> {
                Model.showContactDialog(activity, mainCampus as Item?, Model.TYPE_LOCATION)
            }
            R.id.mainCampusHeaderLayoutWhatToBring -> {
                actionListener?.launchWhatToBring()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        this.view!!
            .findViewById<ListView>(R.id.mainCampusListView)
            .let {listView ->
                val headerCount = listView.headerViewsCount
                // List positions include headers, so with one header a tap at position 3 maps to
                // adapter item 2.
                val postionReal = position - headerCount
                adapter!!.getItem(postionReal).let {
                    actionListener?.launchInternalLocation(it.id)
                }
            }
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(EVENT_MAIN_CAMPUS_LOCATION_VIEWED, null))
    }

    private fun applyState(it: MainCampusViewModel.State.MainCampusInfo) {
        view?.let { view->
            DhUtils.setViewVisibility(view.findViewById(R.id.mainCampusHeaderLayoutRoot),!it.isSearch)
            mainCampus = it.viewData.mainCampus
            adapter?.addAll(it.viewData.internalLocations,true,true)
            val url = it.viewData.mainCampus.imageUrl
            // A null or empty URL uses the bundled image directly, and a failed load falls back to
            // the same drawable.
            if(!TextUtils.isEmpty(url)){
                Picasso.get()
                    .load(url)
                    .error(R.drawable.main_hospital_new)
                    .into(view.findViewById<ImageView>(R.id.mainCampusHeaderIvImage))
            } else {
                view.findViewById<ImageView>(R.id.mainCampusHeaderIvImage).setImageResource(R.drawable.main_hospital_new)
            }
            view.findViewById<TextView>(R.id.mainCampusHeaderTvTitle).text = mainCampus?.name
            view.findViewById<TextView>(R.id.mainCampusTvEmpty).text = getString(R.string.location_no_results)
            // The "no results" text is visible only when the state has no internal locations.
            DhUtils.setViewVisibility(view.findViewById(R.id.mainCampusTvEmpty), it.viewData.internalLocations.isEmpty())
        }
    }

    private fun showHeaderView(showHeader: Boolean) {
        // Requires the view to exist; it is reached from the search-closed callback.
        view!!.let { view->
            DhUtils.setViewVisibility(view.findViewById(R.id.mainCampusHeaderLayoutRoot),showHeader)
        }
    }

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    interface ActionListener {
        fun onSearchShowing(isShowing: Boolean)
        fun setSubtitle(subtitle: String)
        fun launchInternalLocation(id: String)
        fun launchWhatToBring()
    }

    companion object{
        const val TAG = "MainCampusFragment"
        private const val EVENT_MAIN_CAMPUS = "main_campus_fragment"
        private const val EVENT_MAIN_CAMPUS_LOCATION_VIEWED = "main_campus_location_viewed"

        /**
         * The location, which may be null, is stored under the key that onCreate reads back.
         */
        fun newInstance(mainCampus: NWLocation?) : MainCampusFragment {
            val f = MainCampusFragment()
            val b = Bundle()
            b.putParcelable(EVENT_MAIN_CAMPUS,mainCampus)
            f.arguments = b
            return f
        }
    }
}
