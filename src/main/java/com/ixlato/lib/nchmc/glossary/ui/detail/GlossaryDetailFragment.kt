/*
 * Shows one glossary item: it reads the item id, name and GlossaryParams from its argument bundle,
 * asks the presenter to load the item once the activity is created, and renders the content parts
 * it gets back. The presenter answers through setGlossaryItem, setBookmarkStatus and showProgress,
 * and setGlossaryItem stores the parts and name that the share button and subtitle use later. The
 * host context must implement ActionListener, since onAttach casts it directly. Both header
 * buttons report to onClick, where the right one shares and the left one toggles the bookmark
 * through the presenter.
 */
package com.ixlato.lib.nchmc.glossary.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.setViewVisibility
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.content3.view.DhContentActivityLauncher
import com.ixlato.lib.content3.view.DhContentItemView
import com.ixlato.lib.content3.view.DhContentPartsSharer
import com.ixlato.lib.content3.view.models.DhContentPart
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.nchmc.glossary.R
import com.ixlato.lib.nchmc.glossary.analytics.GlossaryAnalytics
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import org.koin.android.ext.android.getKoin

/**
 * A [Fragment] that displays the detailed glossary item.
 */
internal class GlossaryDetailFragment :
    MvpFragment<GlossaryDetailContract.View, GlossaryDetailContract.Presenter>(), GlossaryDetailContract.View,
    DhContentActivityLauncher, View.OnClickListener {

    /**
     * Stays null until the presenter delivers the item, and sharing does nothing while it is null.
     */
    private var parts: List<DhContentPart<*>>? = null
    private var actionListener: ActionListener? = null
    /**
     * Starts as the name passed in the arguments and is replaced by the loaded name in
     * setGlossaryItem.
     */
    private var name: String? = null
    /**
     * Read from the arguments on first access; throws IllegalArgumentException if the id is
     * absent, which newInstance always supplies.
     */
    private val glossaryId: String by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString(EXTRA_GLOSSARY_ITEM_ID) ?: throw IllegalArgumentException(
            "Error need to provide a glossary id via the arguments")
    }

    /**
     * Throws IllegalArgumentException on first access if the arguments hold no GlossaryParams
     * under EXTRA_PARAMS.
     */
    private val toolKitParams: GlossaryParams by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getParcelable<GlossaryParams>(GlossaryParams.EXTRA_PARAMS)
            ?: throw IllegalArgumentException("Error need to pass in tookkit params")
    }

    interface ActionListener : DhBaseActionListener
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString(EXTRA_GLOSSARY_ITEM_NAME)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement ActionListener.
        actionListener = context as ActionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val view = inflater.inflate(R.layout.glossary_detail_fragment, container, false)

        // Both header buttons share this fragment as their click listener, and onClick tells them
        // apart by comparing view identity.
        view.findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader)
            .buttonRight.apply {
                setOnClickListener(this@GlossaryDetailFragment)
                setup(R.string.content_view_btn_share, R.drawable.dh_ic_btn_share)
            }

        view.findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader)
            .buttonLeft.apply {
                setOnClickListener(this@GlossaryDetailFragment)
                // Starts in the not-bookmarked look until setBookmarkStatus reports the real
                // state.
                setup(R.string.tools_bookmark_status_bookmark, R.drawable.tools_bookmark_ic_filled_grey)
            }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Passes childId as the profile id and toolKitId as the category id, matching the
        // presenter's parameter order, and only after the view exists, because setGlossaryItem and
        // the other callbacks call requireView().
        presenter.getGlossaryItem(toolKitParams.childId, toolKitParams.toolKitId, glossaryId)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the fragment records another view event for the
        // same id.
        DhTrackerSingleton.sendEvent(
            DhTrackerEventCompat(GlossaryAnalytics.GLOSSARY_CONTENT_VIEWED, glossaryId)
        )
    }

    override fun onResume() {
        super.onResume()
        actionListener?.setSubtitle(name ?: getString(R.string.glossary_title)) // default title until a name is known
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the actionListener?. calls do nothing, so no subtitle reaches a host that
        // has gone.
        actionListener = null
    }

    override fun onClick(view: android.view.View) {
        when (view) {
            requireView().findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader).buttonRight -> {
                // Nothing is shared or tracked before the parts load, and a missing name puts an
                // empty string into the share text.
                parts?.let {
                    DhContentPartsSharer(
                        getString(R.string.glossary_share, name ?: ""),
                        it
                    ).share(requireActivity())
                    DhTrackerSingleton.sendEvent(
                        DhTrackerEventCompat(
                            GlossaryAnalytics.GLOSSARY_CONTENT_SHARED_CLICKED,
                            glossaryId
                        )
                    )
                }
            }
            requireView().findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader).buttonLeft -> {
                // Uses the same id mapping as the load call; the button changes only when
                // setBookmarkStatus is called.
                presenter.toggleBookmark(toolKitParams.childId, toolKitParams.toolKitId, glossaryId)
            }
        }
    }

    /**
     * Picks text and icon together: true gives the bookmarked string with the filled icon, false
     * gives the grey icon that onCreateView set.
     */
    override fun setBookmarkStatus(bookmarked: Boolean) {
        requireView().findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader)
            .buttonLeft
            .setup(
                if (bookmarked) R.string.tools_bookmark_status_bookmarked else R.string.tools_bookmark_status_bookmark,
                if (bookmarked) R.drawable.tools_bookmark_ic_filled else R.drawable.tools_bookmark_ic_filled_grey)
    }

    override fun showProgress(show: Boolean) {
        requireView().findViewById<android.view.View>(R.id.glossaryDetailViewLoading)
            .setViewVisibility(show)
    }

    override fun setGlossaryItem(detail: List<DhContentPart<*>>, name: String) {
        parts = detail // set the parts.
        this.name = name // set the name.
        requireView()
            .findViewById<DhContentItemView>(R.id.glossaryDetailContentItemView)
            .setContentParts(detail, this)
        // Replaces the fallback title that onResume set when no name was known.
        actionListener?.setSubtitle(name)
    }

    override fun startContentActivity(view: android.view.View, intent: Intent) {
        ActivityUtils.startActivity(requireContext(), view, intent)
    }

    /**
     * Ignores the request, so content asking for a result starts no activity.
     */
    override fun startContentActivityForResult(view: android.view.View, intent: Intent, requestCode: Int) {
        // Starting an activity for result is not supported
    }

    companion object {
        const val TAG = "GlossaryDetailFragment"

        private const val EXTRA_GLOSSARY_ITEM_ID = "extra_glossary_item_id"
        private const val EXTRA_GLOSSARY_ITEM_NAME = "extra_glossary_item_name"

        /**
         * Stores the id, name and params under the keys that the lazy properties and onCreate read
         * back.
         */
        @JvmStatic
        fun newInstance(params: GlossaryParams, glossaryItemId: String, glossaryItemName: String): GlossaryDetailFragment {
            return GlossaryDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_GLOSSARY_ITEM_ID, glossaryItemId)
                    putString(EXTRA_GLOSSARY_ITEM_NAME, glossaryItemName)
                    putParcelable(GlossaryParams.EXTRA_PARAMS, params)
                }
            }
        }
    }

    /**
     * Takes the presenter from the Koin container, which throws if no matching definition is
     * registered.
     */
    override fun createPresenter(): GlossaryDetailContract.Presenter = getKoin().get()
}
