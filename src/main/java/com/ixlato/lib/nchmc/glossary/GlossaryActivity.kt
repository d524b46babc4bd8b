/*
 * Hosts the glossary screens in one activity, choosing the list or the detail fragment from the
 * launch intent. The companion's intent builders always add a parameters extra, and only the
 * detail builder adds an item id and name. In onCreate, the presence of the id extra decides which
 * fragment is added on a fresh start. Once the list is showing, a click on an item replaces it
 * with that item's detail fragment through the list fragment's listener callback.
 */
package com.ixlato.lib.nchmc.glossary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import com.ixlato.lib.nchmc.glossary.ui.detail.GlossaryDetailFragment
import com.ixlato.lib.nchmc.glossary.ui.list.GlossaryListFragment
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import kotlin.LazyThreadSafetyMode

@Suppress("TooManyFunctions")
class GlossaryActivity : DhBaseActivity(),
    GlossaryListFragment.ActionListener,
    GlossaryDetailFragment.ActionListener {
    /**
     * Read lazily from the intent under the literal key also written by getLaunchIntentList, so
     * both strings must stay identical. Every use wraps it in checkNotNull, so a missing extra
     * throws IllegalStateException.
     */
    private val toolKitParams by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<GlossaryParams>("extra_toolkit_params")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val glossaryItemId = intent.getStringExtra(EXTRA_GLOSSARY_ITEM_ID)
        val glossaryItemName = intent.getStringExtra(EXTRA_GLOSSARY_ITEM_NAME)

        with(supportFragmentManager) {
            // Only a fresh start adds fragments; after recreation the fragment manager restores
            // its own, so nothing is added here.
            when {
                savedInstanceState == null -> when {
                    glossaryItemId == null -> {
                        val fragment = findFragmentByTag(GlossaryListFragment.TAG)
                        if (fragment == null) {
                            // Inside with(supportFragmentManager), this is the fragment manager,
                            // not the activity.
                            ActivityUtils.addFragment(
                                this,
                                GlossaryListFragment.newInstance(checkNotNull(toolKitParams)),
                                GlossaryListFragment.TAG,
                                false,
                                false
                            )
                        } else if (fragment.isDetached) {
                            // An existing but detached list fragment is reattached instead of
                            // being added a second time.
                            beginTransaction().attach(fragment).commit()
                        }
                    }
                    else -> {
                        val fragment = findFragmentByTag(GlossaryDetailFragment.TAG)
                        if (fragment == null) {
                            // An id extra without a name extra makes checkNotNull throw;
                            // getLaunchIntentDetail always supplies both.
                            ActivityUtils.addFragment(
                                supportFragmentManager,
                                GlossaryDetailFragment.newInstance(
                                    checkNotNull(toolKitParams),
                                    glossaryItemId,
                                    checkNotNull(glossaryItemName)
                                ),
                                GlossaryDetailFragment.TAG,
                                false,
                                false
                            )
                        } else if (fragment.isDetached) {
                            beginTransaction().attach(fragment).commit()
                        }
                    }
                }
            }
        }
    }

    override fun onGlossaryItemClicked(
        view: View,
        glossaryItem: GlossaryItem,
        categoryId: String
    ) {
        // The detail is built from the clicked item's own id and name, so no intent extras are
        // needed here.
        ActivityUtils.replaceFragment(
            supportFragmentManager,
            GlossaryDetailFragment.newInstance(
                checkNotNull(toolKitParams),
                glossaryItem.id,
                glossaryItem.name
            ),
            GlossaryDetailFragment.TAG,
            true,
            true
        )
    }

    companion object {
        private const val EXTRA_GLOSSARY_ITEM_ID = "extra_glossary_item_id"
        private const val EXTRA_GLOSSARY_ITEM_NAME = "extra_glossary_item_name"

        @JvmStatic
        fun getLaunchIntentList(
            context: Context,
            params: GlossaryParams
        ): Intent = Intent(context, GlossaryActivity::class.java)
            .putExtra("extra_toolkit_params", params)

        /**
         * Builds the list intent and adds the item id and name, and the id is what makes onCreate
         * pick the detail branch.
         */
        @JvmStatic
        fun getLaunchIntentDetail(
            context: Context,
            params: GlossaryParams,
            glossaryItemId: String,
            glossaryItemName: String
        ): Intent = getLaunchIntentList(context, params)
            .putExtra(EXTRA_GLOSSARY_ITEM_ID, glossaryItemId)
            .putExtra(EXTRA_GLOSSARY_ITEM_NAME, glossaryItemName)
    }
}
