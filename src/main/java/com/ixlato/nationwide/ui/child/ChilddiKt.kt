/*
 * Registers Koin bindings for the child view, modules, timeline and growth screens. Interactors
 * are singles, so one instance is shared for the life of the Koin container, while presenters are
 * factories and each injection builds a new one.
 */
package com.ixlato.nationwide.ui.child

import com.ixlato.nationwide.ui.child.modules.ModulesContract
import com.ixlato.nationwide.ui.child.modules.ModulesInteractor
import com.ixlato.nationwide.ui.child.modules.ModulesPresenter
import com.ixlato.nationwide.ui.child.view.ChildViewContract
import com.ixlato.nationwide.ui.child.view.ChildViewInteractor
import com.ixlato.nationwide.ui.child.view.ChildViewPresenter
import com.ixlato.nationwide.ui.child.view.views.growth.ChildGrowthContract
import com.ixlato.nationwide.ui.child.view.views.growth.ChildGrowthInteractor
import com.ixlato.nationwide.ui.child.view.views.growth.ChildGrowthPresenter
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelineContract
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelineInteractor
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelinePresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Must be loaded by a startKoin call that also sets androidContext, because two interactors
 * resolve it.
 */
val childModule = module {
//child view
  single<ChildViewContract.Interactor> {
    // Each get() is resolved by parameter type from definitions loaded alongside this module; a
    // missing one fails when the interactor is first requested.
    ChildViewInteractor(
        androidContext(),
        get(), get(), get(),
        get(), get()
    )
  }
  factory<ChildViewContract.Presenter> {
    ChildViewPresenter(
        get(), get(),
        get()
    )
  }
//modules
  single<ModulesContract.Interactor> { ModulesInteractor(get(), get()) }
  factory<ModulesContract.Presenter> {
    ModulesPresenter(get(), get(), get())
  }
//child timeline
  single<ChildTimelineContract.Interactor> { ChildTimelineInteractor(get()) }
  factory<ChildTimelineContract.Presenter> {
    ChildTimelinePresenter(
        get(),
        get(),
        get()
    )
  }
//child growth
  single<ChildGrowthContract.Interactor> {
    ChildGrowthInteractor(
        androidContext(),
        get()
    )
  }
  // Being a factory, a presenter holds no state across injections.
  factory<ChildGrowthContract.Presenter> {
    ChildGrowthPresenter(
        get(), get(),
        get()
    )
  }
}
