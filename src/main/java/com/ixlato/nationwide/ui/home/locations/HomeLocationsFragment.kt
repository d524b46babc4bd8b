/*
 * Shows a list of location rows and opens location screens when a hospital row or the
 * all-locations button is tapped. The presenter comes from the Koin container. onActivityCreated
 * asks it for items, and it hands them back through setLocationItems to the adapter. Taps arrive
 * by two routes: hospital rows through onItemClick from the RecyclerView binding, and the
 * all-locations button through the AllLocationSearchVH.Listener callback.
 */
package com.ixlato.nationwide.ui.home.locations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.nationwide.R
import com.ixlato.nationwide.ui.home.HomeActionListener
import com.ixlato.nationwide.ui.home.locations.items.AllLocationSearchItem
import com.ixlato.nationwide.ui.home.locations.items.AllLocationSearchVH
import com.ixlato.nationwide.ui.home.locations.items.HospitalLocationItem
import com.ixlato.nationwide.ui.locations.LocationActivity

import org.koin.android.ext.android.getKoin

class HomeLocationsFragment : MvpFragment<HomeLocationContract.View, HomeLocationContract.Presenter>(), HomeLocationContract.View, RecyclerItemClickSupport.OnItemClickListener, AllLocationSearchVH.Listener {

    private var actionListener: HomeActionListener? = null
    /**
     * The presenter is taken from the Koin container rather than built here, so its dependencies
     * are whatever that container supplies.
     */
    override fun createPresenter(): HomeLocationContract.Presenter = getKoin().get<HomeLocationContract.Presenter>()

    /**
     * The adapter is built on first use without locking, so first use must happen on the main
     * thread while the fragment is attached, because requireContext() throws otherwise.
     */
    private val adapter: HomeLocationAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HomeLocationAdapter(requireContext(), this)
    }

    override fun setLocationItems(items: List<IDhSimpleRecyclerItem>) {
        adapter.addItems(items)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The cast throws if the layout's root is not a RecyclerView; bind attaches the adapter
        // and registers this fragment as the item-click listener.
        return inflater.inflate(R.layout.home_my_family_fragment, container, false).also {
            it as RecyclerView
            it.bind(adapter, this)
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Items are requested only once the view exists; the presenter's answer comes back through
        // setLocationItems.
        presenter.getLocationItems()
    }


    override fun onDetach() {
        super.onDetach()
        this.actionListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // Rows of any other type fall through with no action; the all-locations row reports its
        // button through onAllLocationButtonClicked instead.
        if (item is HospitalLocationItem) startActivity(item.hospital.locationLaunchIntent(requireContext()))
    }

    override fun onAllLocationButtonClicked(item: AllLocationSearchItem) {
        val context = requireContext()
        startActivity(LocationActivity.getNwLaunchIntent(context, item.locations, item.name, false))
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeLocationsFragment {
            return HomeLocationsFragment()
        }
    }
}
