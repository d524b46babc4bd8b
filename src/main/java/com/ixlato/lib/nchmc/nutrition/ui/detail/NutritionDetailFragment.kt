/*
 * Shows one nutrition food as a list of nutrient rows, under a header with bookmark and share
 * buttons. onActivityCreated wires the header, attaches the adapter, asks the presenter to load
 * the food by id and subscribes to the stored bookmark status. The presenter answers through
 * setNutritionInfo, which keeps the food, updates the subtitle and fills the adapter. Both buttons
 * do nothing until that food has arrived. isBookmarked is shared by the status load, the toggle
 * and the button styling, and share builds its email body from the rows held in the adapter.
 */
package com.ixlato.lib.nchmc.nutrition.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionFood
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class NutritionDetailFragment : MvpFragment<NutritionDetailContract.View, NutritionDetailContract.Presenter>(), NutritionDetailContract.View, View.OnClickListener {

    //================================
    // PARAMS
    //================================
    private val params: NutritionParams by lazy(LazyThreadSafetyMode.NONE) {
        // A missing params argument throws on first access, which happens in createPresenter or
        // when bookmarkingParams is first read.
        arguments?.getParcelable<NutritionParams>(EXTRA_PARAMS)
                ?: throw IllegalArgumentException("Error need to pass in the params")
    }
    /**
     * Falls back to an empty string when absent; the same id drives the presenter load, the
     * tracking events and the bookmark key.
     */
    private val id: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString(EXTRA_ID) ?: ""
    }
    private val name: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString(EXTRA_NAME) ?: ""
    }

    //================================
    // ATTRIBS
    //================================
    private val adapter: NutritionDetailAdapter by lazy(LazyThreadSafetyMode.NONE) {
        NutritionDetailAdapter(requireContext())
    }
    private val bookmarkingParams: BookmarkingParams by lazy(LazyThreadSafetyMode.NONE) {
        with(params) {
            // Inside with(params), members of params would win over the fragment's, so the
            // qualified receiver makes sure the fragment's id argument is used.
            BookmarkingParams(this@NutritionDetailFragment.id, "nutrition", childId, toolKitId)
        }
    }
    private val bookmarkingInteractor: BookmarkingContract.Interactor by inject()

    /**
     * Local copy of the bookmark state; clicks flip it at once, without waiting for the toggle to
     * complete.
     */
    private var isBookmarked = false
    /**
     * Stays null until setNutritionInfo runs, and both header actions are skipped while it is
     * null.
     */
    private var food: NutritionFood? = null

    //================================
    // LIFECYCLE METHODS
    //================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nutrition_fragment_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The view returned by onCreateView already exists here, so requireView and findViewById
        // are safe to call.
        super.onActivityCreated(savedInstanceState)
        // Setup header
        with(requireView().findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader)) {
            // Starts in the unbookmarked look; it stays that way if the status lookup fails.
            buttonLeft.setup(R.string.tools_bookmark_status_bookmark, R.drawable.tools_bookmark_ic_filled_grey)
            buttonLeft.setOnClickListener(this@NutritionDetailFragment)
            buttonRight.setup(R.string.content_view_btn_share, R.drawable.dh_ic_btn_share)
            buttonRight.setOnClickListener(this@NutritionDetailFragment)
        }

        // Set adapter
        with(requireView().findViewById<ListView>(R.id.nutritionDetailListView)) {
            adapter = this@NutritionDetailFragment.adapter
        }

        // Load the nutrition info
        presenter.getNutritionInfo(id)

        // The status is read on the io scheduler and applied on the main thread, because
        // setBookmarked touches views.
        addToDisposables(bookmarkingInteractor.getBookmarkStatus(bookmarkingParams)
                .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule())
                .subscribe({
                    isBookmarked = it
                    setBookmarked(isBookmarked)
                }, {
                    Timber.e(it, "Error getting nutrition bookmark status")
                }))
    }

    override fun onStart() {
        super.onStart()
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat("nutrition_library_item_viewed", id))
        // Shows the loaded food's name once it is known, otherwise the name passed in the
        // arguments.
        baseActionListener?.setSubtitle(food?.name ?: name)
    }

    override fun onClick(v: View) {
        // Matches the clicked view against the header buttons' ids, looking the header up again on
        // each click.
        when (v.id) {
            requireView().findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader).buttonLeft.id -> {
                bookmarkButtonClicked()
            }
            requireView().findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader).buttonRight.id -> {
                shareButtonClicked()
            }
        }
    }

    //================================
    // PRESENTER METHODS
    //================================
    override fun setNutritionInfo(food: NutritionFood, items: List<NutritionItem>) {
        this.food = food
        // Replaces the fallback subtitle that onStart may have set from the name argument.
        baseActionListener?.setSubtitle(food.name)
        adapter.addAll(items, true, true)
    }

    //================================
    // OVERRIDEN MVP METHODS
    //================================
    override fun createPresenter(): NutritionDetailContract.Presenter {
        // Hands params to Koin as a definition parameter, so the resolved presenter is built for
        // this fragment's params.
        return getKoin().get<NutritionDetailContract.Presenter> {
            parametersOf(params)
        }
    }

    //================================
    // PRIVATE METHODS
    //================================
    private fun bookmarkButtonClicked() {
        food?.let {
            // Passes the state as it was before the click, then flips the local flag and icon at
            // once. A failed toggle is only logged and the UI is not reverted.
            addToDisposables(bookmarkingInteractor.toggleBookmark(bookmarkingParams, isBookmarked)
                    .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().scheduleCompletable())
                    .subscribe({
                        // Nothing to do here
                    }, {
                        Timber.e(it, "Error toggling nutrition bookmark")
                    }))
            isBookmarked = !isBookmarked
            setBookmarked(isBookmarked)
        }

    }

    /**
     * true gives the bookmarked label with the filled icon; false restores the grey look that was
     * set in onActivityCreated.
     */
    private fun setBookmarked(boolean: Boolean) {
        if (boolean) {
            requireView().findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader).buttonLeft.setup(R.string.tools_bookmark_status_bookmarked, R.drawable.tools_bookmark_ic_filled)
        } else {
            requireView().findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader).buttonLeft.setup(R.string.tools_bookmark_status_bookmark, R.drawable.tools_bookmark_ic_filled_grey)
        }
    }

    private fun shareButtonClicked() {
        food?.let {
            // Do Tracking
            DhTrackerSingleton.sendEvent(DhTrackerEventCompat("nutrition_library_share_clicked", id))

            val product = getString(R.string.nutrition_library_name)
            val header = getString(R.string.nutrition_share_nutrition_library).plus("<br> </br>")
            val name = "<br>".plus(it.name).plus("</br>")
            // An empty serving size adds nothing, because the empty string itself is appended.
            val servingSize = if (it.servingSize.isNotEmpty()) "<br>".plus(it.servingSize).plus("</br>") else it.servingSize
            var nutritionComponents = ""
            // Walks every row currently in the adapter, which are the items delivered by
            // setNutritionInfo.
            for (i in 0 until adapter.count) {
                val nutritionItem = adapter.getItem(i) as NutritionItem
                val itemName = nutritionItem.name
                val amt = "" + nutritionItem.amt
                val units = nutritionItem.units
                // For example, an item named Protein with amt 5 and units g adds
                // <br>Protein\t5g</br>, with amt turned into text by string concatenation.
                nutritionComponents = nutritionComponents.plus("<br>").plus(itemName).plus("\t").plus(amt).plus(units).plus("</br>")
            }
            val footer = "<br> </br> <br>".plus(getString(R.string.nutrition_share_email_footer)).plus("</br>")
            // The body is assembled in this order: header, food name, serving size, one line per
            // nutrient, then the footer.
            val message = header.plus(name).plus(servingSize).plus(nutritionComponents).plus(footer)

            // Actual send the email
            DhUtils.sendEmail(requireContext(), product, message)
        }
    }

    companion object {
        const val TAG = "NutritionDetailFragment"

        //================================
        // EXTRAS
        //================================
        private const val EXTRA_PARAMS = "extra_nut_params"
        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_NAME = "extra_name"

        //================================
        // CONSTRUCTORS
        //================================
        fun newInstance(params: NutritionParams, id: String, name: String): NutritionDetailFragment = NutritionDetailFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_PARAMS, params)
                putString(EXTRA_ID, id)
                putString(EXTRA_NAME, name)
            }
        }
    }
}
