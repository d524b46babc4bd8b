package com.ixlato.lib.nchmc.nutrition.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.ui.detail.NutritionDetailFragment
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchFragment

class NutritionActivity : DhBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubtitle(getString(R.string.nutrition_library_name))
        // A missing id becomes empty, which selects the search screen below.
        val id = intent.getStringExtra(EXTRA_ID) ?: ""
        val name = intent.getStringExtra(EXTRA_NAME) ?: ""
        // This key must match the literal in getLaunchIntentSearch and getLaunchIntentDetail.
        // Without params, the activity throws here.
        val toolKitParams = intent.getParcelableExtra<NutritionParams>("extra_nut_params")
            ?: throw IllegalArgumentException("Error need to pass in the toolkit params")
        // Start detail fragment if id is passed in.
        if (savedInstanceState == null) {
            // Only on first creation. After recreation, the fragment manager restores the previous
            // fragment, and adding another would stack a duplicate.
            val fragment: Fragment
            val fragmentTag: String
            if (id.isEmpty()) {
                fragment = NutritionSearchFragment.newInstance(toolKitParams)
                fragmentTag = "NutritionSearchFragment"
            } else {
                fragment = NutritionDetailFragment.newInstance(toolKitParams, id, name)
                fragmentTag = "NutritionDetailFragment"
            }
            ActivityUtils.addFragment(
                supportFragmentManager, fragment, fragmentTag,
                false, false
            )
        }
    }

    companion object {

        // Bundle keys
        private const val EXTRA_NAME = "extra_name"
        /**
         * These keys are shared by onCreate and getLaunchIntentDetail. Renaming one side breaks
         * the other.
         */
        private const val EXTRA_ID = "extra_id"

        /**
         * Intent to launch [NutritionActivity] with search fragment.
         * @param context context
         * @param toolKitParams tool kit params
         * @return Intent instance
         */
        @JvmStatic
        fun getLaunchIntentSearch(context: Context, toolKitParams: NutritionParams): Intent {
            return Intent(context, NutritionActivity::class.java)
                .putExtra("extra_nut_params", toolKitParams)
        }

        /**
         * Intent to launch [NutritionActivity] for detail content.
         * @param context context
         * @param id      content id to detail
         * @param name    content name to detail
         * @return Intent instance
         */
        @JvmStatic
        fun getLaunchIntentDetail(context: Context, toolKitParams: NutritionParams, id: String, name: String): Intent {
            // An empty id here opens the search screen instead of detail, because onCreate
            // branches on id.isEmpty().
            return Intent(context, NutritionActivity::class.java)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_ID, id)
                .putExtra("extra_nut_params", toolKitParams)
        }
    }
}
