/*
 * Wraps a nutrition journal entry with its display fields (icon, optional image path, two
 * right-side text lines), so a recent-journal list can read it through
 * JournalRecentContract.IViewModel.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import androidx.annotation.DrawableRes
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract

data class DiabetesNutritionJournalViewData(
        val nutritionJournalEntry: ChildJournalEntry,
        @DrawableRes val iconResId: Int,
        val imagePath: String? = null,
        val rightTop: String,
        val rightBottom: String
) : JournalRecentContract.IViewModel {

    /**
     * Meets the contract by handing back the wrapped entry.
     */
    override fun getJournalEntry(): ChildJournalEntry = nutritionJournalEntry
}
