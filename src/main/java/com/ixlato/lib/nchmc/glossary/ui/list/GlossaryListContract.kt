/*
 * The MVP contract for the glossary list. The view only receives items to show, and the presenter
 * takes load and search requests from the view. The interactor returns fetched or filtered items
 * as Rx Singles that the presenter subscribes to.
 */
package com.ixlato.lib.nchmc.glossary.ui.list

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class GlossaryListContract {
    interface View : Mvp.View {
        fun setGlossaryItems(items : List<GlossaryItem>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getGlossary(profileId : String, categoryId : String)
        fun searchGlossary(query : String)
    }

    interface Interactor {
        @CheckReturnValue
        fun getGlossary(profileId : String, categoryId : String) : Single<List<GlossaryItem>>

        /**
         * This filters the list passed in and does no fetching, so callers must already hold the
         * full list.
         */
        @CheckReturnValue
        fun searchGlossary(allItems : List<GlossaryItem>, query : String) : Single<List<GlossaryItem>>
    }
}
