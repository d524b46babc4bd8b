package com.ixlato.lib.nchmc

import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.P4TestApp.Companion.idleUntil
import com.ixlato.lib.nchmc.glossary.ui.list.GlossaryListContract
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.api.NutritionFood
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import com.ixlato.lib.nchmc.nutrition.ui.detail.NutritionDetailContract
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The glossary and the nutrition library of a tool kit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P4TestApp::class)
class LibraryJobsTest {

    @Test
    fun browseAndSearchGlossary() {
        var items: List<GlossaryItem>? = null
        val presenter = koin.get<GlossaryListContract.Presenter>()
        presenter.attachView(object : RecordingView(), GlossaryListContract.View {
            override fun setGlossaryItems(list: List<GlossaryItem>) { items = list }
        })
        presenter.getGlossary("501", "1115")
        idleUntil("glossary") { items?.size == 4 }
        items = null
        presenter.searchGlossary("glyc")
        idleUntil("search") { items != null }
        assertEquals(listOf("Hypoglycemia"), items!!.map { it.name })
    }

    @Test
    fun searchFoodsAndReadFacts() {
        val params = NutritionParams("501", "1115")
        var found: List<NutritionSearchItem>? = null
        koin.get<NutritionSearchContract.Presenter> { parametersOf(params) }.apply {
            attachView(object : RecordingView(), NutritionSearchContract.View {
                override fun setItems(results: List<NutritionSearchItem>, showEmptyState: Boolean, emptyStateText: Int) { found = results }
            })
            searchItems("banana")
        }
        idleUntil("search") { found != null }
        assertEquals(listOf("Banana, raw"), found!!.map { it.name })

        val shown = mutableListOf<List<NutritionItem>>()
        koin.get<NutritionDetailContract.Presenter> { parametersOf(params) }.apply {
            attachView(object : RecordingView(), NutritionDetailContract.View {
                override fun setNutritionInfo(food: NutritionFood, items: List<NutritionItem>) { shown += items }
            })
            getNutritionInfo(found!!.single().id!!)
        }
        idleUntil("both parts") { shown.size == 2 }
        // Serving size header, 3 facts, additional header, fiber; then potassium from the second load.
        assertEquals(listOf("Calories", "Carbohydrate", "Protein", "Fiber", "Potassium"),
            shown[1].filter { it.type != -1 }.map { it.name })
        assertEquals(-1, shown[1][0].type)
    }
}
