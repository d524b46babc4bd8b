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
            settingsApi = get()
        )
    }

    // Presenters are factory so each get() returns a new instance, while interactors are single
    // and shared by all presenters. Switching that would share presenter state across screens.
    factory<ActionPlanContract.Presenter> {
        ActionPlanPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    single<ActionPlanSetupContract.Interactor> {
        ActionPlanSetupInteractor(
            settingsApi = get()
        )
    }

    factory<ActionPlanSetupContract.Presenter> {
        ActionPlanSetupPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

    // androidContext() throws when this module is loaded into a Koin instance started without
    // androidContext(...), so this single would fail on first request.
    single<ActionPlanWebViewContract.Interactor> {
        ActionPlanWebViewInteractor(
            context = androidContext(),
            stringFileLoader = get(),
            settingsApi = get()
        )
    }

    factory<ActionPlanWebViewContract.Presenter> {
        ActionPlanWebViewPresenter(
            interactor = get(),
            rx = get(),
            errorHandler = get()
        )
    }

}
