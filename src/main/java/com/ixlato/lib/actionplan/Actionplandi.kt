/*
 * Registers the action plan feature's three interactor and presenter pairs with Koin, which builds
 * each presenter's dependencies by type. Interactors are shared singletons, while presenters are
 * rebuilt on every injection.
 */
package com.ixlato.lib.actionplan

import com.ixlato.lib.actionplan.setup.ActionPlanSetupContract
import com.ixlato.lib.actionplan.setup.ActionPlanSetupInteractor
import com.ixlato.lib.actionplan.setup.ActionPlanSetupPresenter
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewContract
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewInteractor
import com.ixlato.lib.actionplan.webview.ActionPlanWebViewPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val actionPlanModule = module {

    single<ActionPlanContract.Interactor> {
        ActionPlanInteractor(
            get()
        )
    }

    // Each injection creates a new presenter. Each get() is resolved by its constructor parameter
    // type, so every type must be defined once in the loaded modules.
    factory<ActionPlanContract.Presenter> {
        ActionPlanPresenter(
            get(),
            get(),
            get()
        )
    }

    single<ActionPlanSetupContract.Interactor> {
        ActionPlanSetupInteractor(
            get()
        )
    }

    factory<ActionPlanSetupContract.Presenter> {
        ActionPlanSetupPresenter(
            get(),
            get(),
            get()
        )
    }

    single<ActionPlanWebViewContract.Interactor> {
        // androidContext() throws unless Koin was started with an Android context.
        ActionPlanWebViewInteractor(
            context = androidContext(),
            fileLoader = get(),
            settingsApiService = get()
        )
    }

    factory<ActionPlanWebViewContract.Presenter> {
        ActionPlanWebViewPresenter(
            get(),
            get(),
            get()
        )
    }

}
