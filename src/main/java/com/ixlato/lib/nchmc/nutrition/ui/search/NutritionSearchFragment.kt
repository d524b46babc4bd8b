/*
 * Runs the nutrition search screen: a search field, a results list and an empty-state text. Params
 * come from the fragment arguments and are also passed to the presenter through Koin. Once the
 * activity exists, any text already in the field is searched at once, and later typing is
 * debounced to 400 ms before it reaches the presenter. Results come back through setItems, and
 * tapping a row opens the detail screen for that item and closes the keyboard.
 */
package com.ixlato.lib.nchmc.nutrition.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import com.ixlato.lib.nchmc.nutrition.ui.NutritionActivity
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlin.LazyThreadSafetyMode
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class NutritionSearchFragment : MvpFragment<NutritionSearchContract.View, NutritionSearchContract.Presenter>(),
        NutritionSearchContract.View,
        AdapterView.OnItemClickListener {

    companion object {
        const val TAG = "NutritionSearchFragment"

        // region Params
        @JvmStatic
        fun newInstance(params: NutritionParams) =
                NutritionSearchFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("extra_nut_params", params)
                    }
                }
    }

    // region Vars
    private val adapter: NutritionSearchAdapter by lazy(LazyThreadSafetyMode.NONE) { NutritionSearchAdapter(requireContext()) }

    /**
     * Reads the same key that newInstance writes; a fragment created without it throws on first
     * access, including from createPresenter.
     */
    private val params: NutritionParams by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable<NutritionParams>("extra_nut_params")
                ?: throw IllegalArgumentException("Error need to pass in toolkit params")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.nutrition_fragment_library, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<DhSearchView>(R.id.nutritionLibrarySearchView).editText.setHint(R.string.nutrition_library_hint)

        requireView().findViewById<ListView>(R.id.nutritionLibraryListView).adapter = adapter
        requireView().findViewById<ListView>(R.id.nutritionLibraryListView).onItemClickListener = this

        // Searches any text already in the field once at startup; blank or whitespace-only text is
        // skipped.
        requireView().findViewById<DhSearchView>(R.id.nutritionLibrarySearchView).editText.text.toString().trim()
                .also { query ->
                    if (query.isNotEmpty()) presenter.searchItems(query)
                }

        requireView().findViewById<DhSearchView>(R.id.nutritionLibrarySearchView).editText.observeInputWithDebounce(400)
                // RxBinding observes a view only from the main thread; subscribed elsewhere it only errors.
                .compose(IObservableSchedulerRx2.subscribeMainObservedMain().schedule())
                .subscribe(
                        { presenter.searchItems(it) },
                        { Timber.e(it, "Error search nutrition library") }
                )
                .also {
                    // The subscription is handed to addToDisposables; the returned Disposable is
                    // not kept anywhere else.
                    addToDisposables(it)
                }
    }

    override fun onStart() {
        super.onStart()

        // Shows the empty text only while the adapter has no rows; setItems later sets visibility
        // from the presenter's flag instead.
        requireView().findViewById<TextView>(R.id.nutritionLibraryTvEmpty).visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * A null item id or name is passed to the detail intent as an empty string.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

        // start detail view
        adapter.getItem(position).also { item ->
            requireActivity().also { activity ->
                ActivityUtils.startActivity(
                        activity,
                        view,
                        NutritionActivity.getLaunchIntentDetail(activity, params, item.id ?: "", item.name ?: "")
                )

                DhUtils.closeKeyboard(activity)
            }
        }
    }

    /**
     * Koin builds the presenter with this screen's params as its injection parameter.
     */
    override fun createPresenter(): NutritionSearchContract.Presenter = getKoin().get { parametersOf(params) }

    override fun setItems(results: List<NutritionSearchItem>, showEmptyState: Boolean, emptyStateText: Int) {
        // emptyStateText goes to setText(Int), so it must be a string resource id.
        requireView().findViewById<TextView>(R.id.nutritionLibraryTvEmpty).visibility = if (showEmptyState) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.nutritionLibraryTvEmpty).setText(emptyStateText)
        adapter.addAll(results, true, true)
    }
}
