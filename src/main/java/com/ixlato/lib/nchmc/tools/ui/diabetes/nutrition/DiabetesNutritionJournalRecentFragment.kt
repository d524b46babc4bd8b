/*
 * Connects the diabetes nutrition pieces to the shared recent-entries screen. newInstance packs
 * the journal type and the child id into the fragment arguments. The two overrides supply the row
 * adapter and the interactor that loads the data.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.nchmc.tools.Journal
import com.ixlato.lib.nchmc.tools.api.JournalApiService
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentBaseFragment
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract

import org.koin.android.ext.android.getKoin

class DiabetesNutritionJournalRecentFragment : JournalRecentBaseFragment() {

    /**
     * Builds and returns a separate fragment whose arguments hold the journal and the child id;
     * the instance it is called on is left unchanged.
     */
    fun newInstance(childId: String) =
            DiabetesNutritionJournalRecentFragment().also { fragment ->
                fragment.arguments = Bundle().also { JournalRecentBaseFragment.addDefaultArgs(
                    it,
                    Journal.DiabetesNutrition,
                    childId
                ) }
            }

    override fun initAdapter(): DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> =
            DiabetesNutritionJournalAdapter(requireContext())

    override fun initInteractor(): JournalRecentContract.Interactor =
            DiabetesNutritionJournalInteractor(
                (getKoin().get(JournalApiService::class, null, null))
            )
}
