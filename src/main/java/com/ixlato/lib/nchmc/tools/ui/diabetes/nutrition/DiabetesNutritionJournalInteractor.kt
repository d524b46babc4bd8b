/*
 * Supplies the recent-entries tab with its rows. It requests the four newest diabetes nutrition
 * entries for a child and turns each entry into view data. The journal value both selects the
 * entry type for the request and decodes each entry's payload. The icon, image path and meal label
 * come from that decoded data, while the caption comes from the entry's own timestamp.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.api.JournalApiService
import com.ixlato.lib.nchmc.tools.api.getMostRecentEntriesByType
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Locale

class DiabetesNutritionJournalInteractor(private val apiService: JournalApiService) :
        JournalRecentContract.Interactor {

    /**
     * The pattern produces text such as "Mar 05, 2:07 PM" in an English locale; month names follow
     * the device's default locale.
     */
    private val dateFormatter = SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault())
    private val journal = Journal.DiabetesNutrition

    override fun getRecentItems(childId: String): Observable<List<JournalRecentContract.IViewModel>> {
        return apiService.getMostRecentEntriesByType(childId, journal.type, 4)
            .map<List<JournalRecentContract.IViewModel>> { entries ->
                mutableListOf<JournalRecentContract.IViewModel>().also { list ->
                    entries.forEach { entry ->
                        val data = journal.getData(entry)
                        list.add(
                            DiabetesNutritionJournalViewData(
                                entry,
                                data.iconResId,
                                data.imagePath,
                                data.meal,
                                dateFormatter.format(entry.timestampMillis)
                            )
                        )
                    }
                }
            }.toObservable()
    }
}
