/*
 * Turns a tapped bookmark into a launch Intent for the screen that shows that item. The screen is
 * chosen by the bookmark's type string, and the profile and module ids, item id and name are
 * passed along. The base URL comes from the shared API provider.
 */
package com.ixlato.nationwide.providers

import android.content.Context
import android.content.Intent

import com.ixlato.api.content.flow.ContentParams
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.lib.bookmark.BookmarkProvider
import com.ixlato.lib.nchmc.glossary.GlossaryActivity
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.ui.NutritionActivity
import com.ixlato.nationwide.api.AppApiProvider

class BookmarkProviderImpl(
    private val context: Context,
    private val appApiProvider: AppApiProvider
) : BookmarkProvider {

    override fun getBaseUrl(): String = appApiProvider.baseUrl

    override fun onBookmarkClicked(
        profileId: String,
        moduleId: String,
        id: String,
        type: String,
        name: String
    ): Intent? {
        // Types are checked in this order: "glossary", then the content type DhContentImpl reports
        // for this context, then "nutrition". Any other type returns null, so callers must handle
        // a missing intent.
        if ("glossary" == type) {
            return GlossaryActivity.getLaunchIntentDetail(context, GlossaryParams(profileId, moduleId), id, name)
        } else if (DhContentImpl.getStaticType(context) == type) {
            return DhContentDetailActivity.getLaunchIntent(context, ContentParams(profileId, moduleId), id, name, type)
        } else if ("nutrition" == type) {
            return NutritionActivity.getLaunchIntentDetail(context, NutritionParams(profileId, moduleId), id, name)
        }
        return null
    }
}
