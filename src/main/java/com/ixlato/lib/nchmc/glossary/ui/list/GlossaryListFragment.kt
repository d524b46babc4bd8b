/*
 * Shows one category's glossary as a searchable list and passes taps to the host activity.
 * newInstance puts GlossaryParams into the arguments, and their childId and toolKitId drive the
 * first load. The host context must implement ActionListener. Once the activity is created, the
 * fragment asks the presenter to load and then streams debounced search text to it. The presenter
 * answers through setGlossaryItems and showProgress. The lazily built adapter is shared by
 * binding, click lookup and item updates.
 */
package com.ixlato.lib.nchmc.glossary.ui.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.setViewVisibility
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.nchmc.glossary.R
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.get
import timber.log.Timber

class GlossaryListFragment : MvpFragment<GlossaryListContract.View, GlossaryListContract.Presenter>(),
    GlossaryListContract.View, RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        const val TAG = "GlossaryListFragment"
        /**
         * newInstance stores the params under this key, and the lazy params property reads them
         * back from it.
         */
        private const val EXTRA_TOOLKIT_PARAMS = "extra_toolkit_params"

        @JvmStatic
        fun newInstance(toolKitParams : GlossaryParams): GlossaryListFragment {
            val fragment = GlossaryListFragment()
            val bundle = Bundle().apply {
                putParcelable(EXTRA_TOOLKIT_PARAMS, toolKitParams)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * onAttach sets this and onDetach clears it, and every call goes through ?., so callbacks made
     * while detached are dropped.
     */
    private var actionListener: ActionListener? = null

    /**
     * This is first read in onActivityCreated or on a click. It throws IllegalArgumentException
     * when the arguments lack the params.
     */
    private val params: GlossaryParams by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable<GlossaryParams>(EXTRA_TOOLKIT_PARAMS)
            ?: throw IllegalArgumentException("Error need to pass in a the toolkit params")
    }
    /**
     * requireContext means the first access must happen while the fragment is attached, and
     * onCreateView makes that first access.
     */
    private val adapter: DhSimpleRecyclerAdapter<GlossaryItem> by lazy(LazyThreadSafetyMode.NONE) {
        DhSimpleRecyclerAdapter<GlossaryItem>(requireContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException when the host does not implement ActionListener.
        actionListener = context as ActionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.glossary_fragment, container, false)

        val searchView: DhSearchView = view.findViewById(R.id.glossarySearchView)

        searchView.hint = getString(R.string.glossary_search_hint)

        val recyclerView: RecyclerView = view.findViewById(R.id.glossaryRecycler)

        // This fragment is passed as the OnItemClickListener, so taps reach onItemClick.
        recyclerView.bind(adapter, this)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A presenter that already holds items, for example after a state restore, skips the
        // network call and only reapplies its stored query.
        presenter.getGlossary(params.childId, params.toolKitId)

        // Each debounced text change becomes a presenter search. The subscription is kept with the
        // fragment's disposables.
        val d = requireView().findViewById<DhSearchView>(R.id.glossarySearchView).editText
            .observeInputWithDebounce()
            // RxBinding observes a view only from the main thread; subscribed elsewhere it only errors.
            .compose(IObservableSchedulerRx2.subscribeMainObservedMain().schedule())
            .subscribe(
                { s ->
                    presenter.searchGlossary(s)
                },
                { throwable ->
                    Timber.e(throwable, "Error searching glossary")
                }
            )
        addToDisposables(d)
    }

    override fun onResume() {
        super.onResume()

        // The subtitle is set on every resume, not only once.
        actionListener?.setSubtitle(getString(R.string.glossary_title))
    }

    override fun onDetach() {
        super.onDetach()

        actionListener = null
    }

    override fun createPresenter(): GlossaryListContract.Presenter {
        return get<GlossaryListContract.Presenter>()
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // The click position indexes straight into the adapter's items.
        val glossaryItem = adapter.getItem(position)
        // toolKitId is passed on as the category id.
        actionListener?.onGlossaryItemClicked(view, glossaryItem, params.toolKitId)
    }

    override fun showProgress(show: Boolean) {
        requireView().findViewById<View>(R.id.glossaryViewLoading)
            .setViewVisibility(show)
    }

    /**
     * An empty list shows the empty-state text, and a non-empty one hides it.
     */
    override fun setGlossaryItems(items: List<GlossaryItem>) {
        requireView().findViewById<TextView>(R.id.glossaryTvEmpty)
            .setViewVisibility(items.isEmpty())

        adapter.addItems(items)
    }

    interface ActionListener : DhBaseActionListener {
        fun onGlossaryItemClicked(view: View, glossaryItem: GlossaryItem, categoryId: String)
    }
}
