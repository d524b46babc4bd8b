/*
 * Declares a Koin module for the location screens: one repository built from the Android context
 * and an API service, plus five view models that each receive repository, schedulerRx2 and
 * errorHandler. Nothing is built until requested, and each get() resolves its argument by type at
 * creation.
 */
package com.ixlato.nationwide.ui.locations

import com.ixlato.nationwide.ui.locations.emergency.EmergencyViewModel
import com.ixlato.nationwide.ui.locations.info.LocationInfoViewModel
import com.ixlato.nationwide.ui.locations.main.MainCampusViewModel
import com.ixlato.nationwide.ui.locations.main.internal.InternalLocationViewModel
import com.ixlato.nationwide.ui.locations.urgent.UrgentCareViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val locationModule = module {
  // Bound to the interface type, and single keeps one instance for the container's lifetime.
  single<LocationRepository> {
    LocationRepositoryImpl(
        context = androidContext(),
        apiService = get()
    )
  }
  // viewModel scopes each instance to the requesting ViewModelStore, so it survives configuration
  // changes.
  viewModel {
    LocationInfoViewModel(
        repository = get(),
        schedulerRx2 = get(),
        errorHandler = get()
    )
  }
  viewModel {
    EmergencyViewModel(
        repository = get(),
        schedulerRx2 = get(),
        errorHandler = get()
    )
  }
  viewModel {
    UrgentCareViewModel(
        repository = get(),
        schedulerRx2 = get(),
        errorHandler = get()
    )
  }
  viewModel {
    InternalLocationViewModel(
        repository = get(),
        schedulerRx2 = get(),
        errorHandler = get()
    )
  }
  viewModel {
    MainCampusViewModel(
        repository = get(),
        schedulerRx2 = get(),
        errorHandler = get()
    )
  }
}
