/*
 * Supplies items to the glossary list presenter. getGlossary maps the API response's glossaries to
 * GlossaryItem values in order. searchGlossary filters a list already in memory and makes no
 * network call.
 */
package com.ixlato.lib.nchmc.glossary.ui.list

import com.ixlato.lib.nchmc.glossary.api.GlossaryApiService
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class GlossaryListInteractor(private val apiService : GlossaryApiService) : GlossaryListContract.Interactor {
    @CheckReturnValue
    override fun searchGlossary(allItems: List<GlossaryItem>, query: String): Single<List<GlossaryItem>> {
        // The match is a case-insensitive substring test on name. For example, query "ap" keeps
        // "Apple" and "Map" but drops "Pear". An empty query keeps every item.
        return Single.just(allItems)
            .map { itemList ->
                itemList.filter { item ->
                    item.name.contains(query, true)
                }
            }
    }

    @CheckReturnValue
    override fun getGlossary(profileId: String, categoryId: String): Single<List<GlossaryItem>> {
        return apiService.getGlossary(categoryId, profileId, categoryId)
            .map {
                // Each glossary entry is wrapped as one GlossaryItem, keeping the response order.
                it.glossaries.map { value ->
                    GlossaryItem(value)
                }
            }
    }

}
