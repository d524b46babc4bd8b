/*
 * Finds one glossary entry by id and returns its definition as a single HTML content part paired
 * with its word. It searches the given category first, then other modules from the care API, using
 * blocking calls inside the Single's map. Nothing runs until subscription. When no module has the
 * entry, the Single fails.
 */
package com.ixlato.lib.nchmc.glossary.ui.detail

import com.ixlato.care.api.CareApiService
import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.content3.view.models.DhContentPart
import com.ixlato.lib.content3.view.models.DhContentPartHtml
import com.ixlato.lib.nchmc.glossary.api.Glossary
import com.ixlato.lib.nchmc.glossary.api.GlossaryApiService
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class GlossaryDetailInteractor(
    private val apiService: GlossaryApiService,
    private val careApiService: CareApiService
) : GlossaryDetailContract.Interactor {

    @CheckReturnValue
    override fun getGlossaryItem(
        profileId: String,
        categoryId: String,
        glossaryItemId: String
    ): Single<Pair<List<DhContentPart<*>>, String>> {
        return Single.just(glossaryItemId)
            .map { itemId ->
                var item = getGlossaryItemBlocking(categoryId, itemId, profileId).item
                // In case the given glossary item id is not actually part of the given category, and we cannot find it, we will loop through all
                // remaining modules to attempt to find it
                if (item == null) {
                    // A null module list counts as empty, which skips the fallback and leads
                    // straight to the error below.
                    val modules = careApiService.getModules().blockingGet().modules ?: emptyList()
                    for (module in modules.filter { it.id != categoryId }) {
                        if (item == null) {
                            // Once a match is found, the item == null check stops further
                            // searches. A null module id is passed as an empty string.
                            item = checkAllModules(module.id ?: "", itemId, profileId)
                        }
                    }
                }
                // Thrown inside map, this exception reaches subscribers as onError.
                if (item == null) {
                    throw IllegalArgumentException(
                        "Error cannot find glossary item " +
                                "for id: $glossaryItemId for profile $profileId in any module"
                    )
                }
                item
            }
            .map { listOf(DhContentPartHtml.Builder().text(it.definition ?: "").build()) to it.word }
    }

    /**
     * Fetches the module list again and returns the first match among modules whose id differs
     * from categoryId, or null when none matches.
     */
    private fun checkAllModules(categoryId: String, itemId: String, profileId: String): Glossary? {
        careApiService.getModules().blockingGet().modules?.filter { it.id != categoryId }?.forEach {
            val result = getGlossaryItemBlocking(it.id ?: "", itemId, profileId).item
            if (result != null) {
                return result
            }
        }
        return null
    }

    /**
     * An entry matches when remoteId's string form equals itemId. A miss is wrapped in DhOptional
     * because RxJava 2 Singles cannot emit null.
     */
    private fun getGlossaryItemBlocking(categoryId: String, itemId: String, profileId: String) =
        apiService.getGlossary(categoryId, profileId, categoryId)
            .map { r -> DhOptional(r.glossaries.firstOrNull { it.remoteId.toString() == itemId }) }.blockingGet()

}
