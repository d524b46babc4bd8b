/*
 * Registers Koin definitions for the epilepsy checklist: one shared checklist repository exposed
 * through its interface, and three view models whose constructor arguments Koin resolves from the
 * graph by type.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist

import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepository
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepositoryImpl
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.EpilepsyChecklistViewModel
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.adult.ChecklistAdultViewModel
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.pediatric.ChecklistPediatricViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val epilepsyChecklistModule = module {
  single {
    // The cast registers the single instance under ChecklistRepository, so requests for the
    // interface resolve to it.
    ChecklistRepositoryImpl(androidContext(), get(), get()) as ChecklistRepository
  }
  // Each get() must match a definition in some loaded module, or creation fails.
  viewModel { ChecklistPediatricViewModel(get(), get(), get()) }
  viewModel { ChecklistAdultViewModel(get(), get(), get()) }
  viewModel { EpilepsyChecklistViewModel(get(), get(), get()) }
}
