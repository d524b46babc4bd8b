/*
 * Defines the MVP roles for the nutrition detail screen: the presenter requests a NutritionFood by
 * id, and the view receives it with the row items to display.
 */
package com.ixlato.lib.nchmc.nutrition.ui.detail

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.nutrition.api.NutritionFood
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface NutritionDetailContract {
    interface Interactor {

        /**
         * The Single does nothing until it is subscribed, so callers must keep it and subscribe to
         * it.
         */
        @CheckReturnValue
        fun getNutritionInfo(id: String, part: String): Single<NutritionFood>
    }

    interface Presenter : Mvp.Presenter<View> {

        /**
         * @param id nutrition content id
         */
        fun getNutritionInfo(id: String)
    }

    interface View : Mvp.View {

        /**
         * @param food nutrition food info
         * @param items Data for displaying
         */
        fun setNutritionInfo(food: NutritionFood, items: List<NutritionItem>)
    }
}
