/*
 * Loads one food's nutrition details in two stages and gives the view a flat list of rows. The
 * first interactor request runs under a full-screen spinner, and buildPartOne turns its result
 * into header and data rows that are shown at once. Only after that succeeds does a second request
 * run under a toolbar spinner. buildPartTwo then appends that response's additional items to the
 * first list, and the view is updated again with the first food. Each failure hides its own
 * spinner and shows the handled error.
 */
package com.ixlato.lib.nchmc.nutrition.ui.detail

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionFood
import com.ixlato.lib.nchmc.nutrition.api.NutritionIngredient
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class NutritionDetailPresenter(
        private val appContext: Context,
        val interactor: NutritionDetailContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<NutritionDetailContract.View>(schedulerRx2, errorHandler),
        NutritionDetailContract.Presenter {

    companion object {
        private const val LOAD_1 = "1"
        private const val LOAD_2 = "2"
    }

    override fun getNutritionInfo(id: String) {

        getView().showLoading(LoadingType.IndeterminateCircleFullContent, true)
        addDisposable(
                interactor
                        .getNutritionInfo(id, LOAD_1)
                        .compose(scheduler.scheduleSingle())
                        .subscribe({ food ->

                            val partOne: List<NutritionItem> = buildPartOne(food)

                            getView().setNutritionInfo(
                                    food,
                                    partOne
                            )

                            getView().showLoading(LoadingType.IndeterminateCircleFullContent, false)
                            getView().showLoading(LoadingType.ToolbarLoading, true)

                            // This is nested inside the first success, so the second request
                            // starts only once the first list exists; if the first request fails,
                            // it never runs.
                            addDisposable(
                                    interactor
                                            .getNutritionInfo(id, LOAD_2)
                                            .compose(scheduler.scheduleSingle())
                                            .subscribe({ foodTwo ->
                                                val partTwo = buildPartTwo(partOne, foodTwo.additional ?: emptyList())
                                                // The view gets the first response's food again,
                                                // paired with the extended list.
                                                getView().setNutritionInfo(
                                                        food,
                                                        partTwo
                                                )

                                                getView().showLoading(LoadingType.ToolbarLoading, false)
                                            }, {
                                                getView().showLoading(LoadingType.ToolbarLoading, false)
                                                getView().displayError(errorHandler.onError(it))
                                            })
                            )
                        }, {
                            // On the first failure the error is shown before the full-content
                            // spinner is hidden, and the toolbar spinner is never turned on.
                            getView().displayError(errorHandler.onError(it))
                            getView().showLoading(LoadingType.IndeterminateCircleFullContent, false)
                        })
        )

    }

    @VisibleForTesting
    fun buildPartOne(food: NutritionFood): List<NutritionItem> {
        // Rows go in this order: serving header, nutrition, then the ingredients header and
        // ingredients if there are any, then the additional header and additional items. For
        // example, 3 nutrition, 2 ingredient and 1 additional entries give 1+3+1+2+1+1 = 9 rows,
        // or 6 rows with no ingredients.
        val partOne: MutableList<NutritionItem> = ArrayList()
        // Null lists count as empty, so a food with no data still gets the serving and additional
        // headers.
        val nutrition = food.nutrition ?: emptyList<NutritionItem>()
        val ingredients = food.ingredients ?: emptyList<NutritionIngredient>()
        val additional = food.additional ?: emptyList<NutritionItem>()

        // add serving size header & nutrition facts
        NutritionItem(appContext.getString(R.string.nutrition_library_servings) + " " + food.servingSize, "", "")
                .apply {
                    // type -1 is set on each header row so it can be told apart from data rows.
                    type = -1
                }
                .run {
                    partOne.add(this)
                }

        partOne.addAll(nutrition)

        // add ingredients (if not empty)
        if (ingredients.isNotEmpty()) {
            // ingredients header
            NutritionItem(appContext.getString(R.string.nutrition_library_ingredients), "", "")
                    .apply {
                        type = -1
                    }
                    .run {
                        partOne.add(this)
                    }

            // convert() turns each ingredient into a NutritionItem so it fits in the same list.
            partOne.addAll(ingredients.map { it.convert() })
        }

        // additional header
        NutritionItem(appContext.getString(R.string.nutrition_library_additional), "", "")
                .apply {
                    type = -1
                }
                .run {
                    partOne.add(this)
                }

        // add additional
        partOne.addAll(additional)

        return partOne
    }

    @VisibleForTesting
    fun buildPartTwo(partTwo: List<NutritionItem>, additional: List<NutritionItem>): List<NutritionItem> {
        // toMutableList copies the input, so the passed list stays unchanged; 5 rows plus 2
        // additional items give 7.
        val partThree = partTwo.toMutableList()
        // append additional
        partThree.addAll(additional)

        return partThree
    }

}
