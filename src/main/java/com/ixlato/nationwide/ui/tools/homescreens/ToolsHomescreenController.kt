/*
 * Displays a module's tools as a RecyclerView list inside the home screen activity. Its arguments
 * bundle carries the module id, module name and child id. On every attach it takes the hosting
 * activity as its ActionListener, sets the subtitle to the module name and asks the presenter,
 * resolved from Koin, to load items. The presenter then calls back through setItems, setSubtitle
 * and displayError. Item clicks and errors go to the listener, which is cleared on detach so they
 * stop while the view is detached.
 */
package com.ixlato.nationwide.ui.tools.homescreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.nationwide.R

class ToolsHomescreenController(args: Bundle)
    : MvpDhBaseController<ToolsHomescreenContract.View, ToolsHomescreenContract.Presenter>(args)
        , ToolsHomescreenContract.View
        , RecyclerItemClickSupport.OnItemClickListener {

    // Throws at construction when the child id or module id argument is missing.
    private val childId = args.getString(EXTRA_CHILD_ID) ?: throw IllegalArgumentException("Error need a child id")
    private val moduleId = args.getString(MODULE_ID) ?: throw IllegalArgumentException("Error need a module id")
    private var actionListener: ActionListener? = null

    // Built on first use rather than at construction; it is first used in inflateView, where the
    // controller's context is read.
    private val adapter: DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem> by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.tools_homescreen_view, container, false)

        val recycler = view.findViewById<RecyclerView>(R.id.toolsHomescreenRecycler)
        // Passing this controller as the click listener routes row taps to onItemClick.
        recycler.bind(
                adapter,
                this
                )

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // This cast throws ClassCastException if the hosting activity does not implement
        // ActionListener.
        actionListener = activity as ActionListener
        // Defaults to an empty string when absent, and the activity then hides its subtitle view.
        val moduleName = args.getString(MODULE_NAME, "")
        actionListener?.setSubtitle(moduleName)

        // The presenter is asked for items on every attach, not only the first one.
        presenter.getItems(context, moduleId, childId)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        // The clicked position indexes straight into the adapter's current items.
        val item = adapter.getItem(position)
        actionListener?.onClick(item)
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun setItems(items: List<IDhSimpleRecyclerItem>) {
        // addItems adds the given list to whatever the adapter already holds.
        adapter.addItems(items)
    }

    override fun setSubtitle(subtitle: String) {
        actionListener?.setSubtitle(subtitle)
    }

    // The presenter is whatever binding the Koin container provides for the contract's Presenter
    // type.
    override fun createPresenter() =
            getKoin().get<ToolsHomescreenContract.Presenter>()

    interface ActionListener : DhBaseActionListener {

        fun onClick(item: IDhSimpleRecyclerItem)
    }

    companion object {
        private const val MODULE_NAME = "moduleName"
        private const val MODULE_ID = "moduleId"
        private const val EXTRA_CHILD_ID = "extra_child_id"

        /**
         * The module name is used only for the subtitle; the module and child ids drive the item
         * query.
         */
        fun newInstance(moduleId: String, moduleName: String, childId: String) =
                ToolsHomescreenController(Bundle().apply {
                    putString(MODULE_ID, moduleId)
                    putString(MODULE_NAME, moduleName)
                    putString(EXTRA_CHILD_ID, childId)
                })
    }
}
