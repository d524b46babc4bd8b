package com.ixlato.lib.nchmc.glossary.ui.detail

import com.ixlato.lib.content3.view.models.DhContentPart
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface GlossaryDetailContract {
    interface View : Mvp.View {
        /**
         * name replaces the provisional name from the fragment arguments and becomes the subtitle
         * and share title.
         */
        fun setGlossaryItem(detail: List<DhContentPart<*>>, name: String)
        fun setBookmarkStatus(bookmarked: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        /**
         * Get Glossary item
         *
         * @param profileId   that is related to the link with the Glossary item
         * @param categoryId  that the Glossary item belongs to
         * @param glossaryItemId id of the Glossary item
         */
        fun getGlossaryItem(profileId: String, categoryId: String, glossaryItemId: String)

        fun toggleBookmark(profileId: String, categoryId: String, glossaryItemId: String)
    }

    /**
     * Returns the content parts and the item name as one pair, so both can be handed to
     * View.setGlossaryItem together.
     */
    interface Interactor {
        /**
         * Get Glossary item content parts together with its name
         *
         * @param profileId   that is related to the link with the Glossary item
         * @param categoryId  that the Glossary item belongs to
         * @param glossaryItemId id of the Glossary item
         */
        @CheckReturnValue
        fun getGlossaryItem(
            profileId: String,
            categoryId: String,
            glossaryItemId: String
        ): Single<Pair<List<DhContentPart<*>>, String>>
    }
}
