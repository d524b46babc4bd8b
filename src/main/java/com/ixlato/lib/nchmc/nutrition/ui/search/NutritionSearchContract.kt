/*
 * Sets out the search screen's three roles. The presenter takes a query, and the interactor
 * returns the matching items as a single RxJava result. The view then gets the list, whether to
 * show the empty state and which text to use for it.
 */
package com.ixlato.lib.nchmc.nutrition.ui.search

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface NutritionSearchContract {
    interface View : Mvp.View {

        /**
         * Show item list
         *
         * @param results - List
         */
        fun setItems(results: List<NutritionSearchItem>, showEmptyState: Boolean, emptyStateText: Int)
    }

    interface Interactor {

        /**
         * Search for item
         *
         * @param query - text
         */
        @CheckReturnValue
        fun searchItems(query: String): Single<List<NutritionSearchItem>>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun searchItems(query: String)
    }

}
