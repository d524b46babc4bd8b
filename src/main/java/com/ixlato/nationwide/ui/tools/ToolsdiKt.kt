/*
 * Koin module for the tools homescreen. It keeps one shared interactor, built from the API client
 * and care API service in the graph.
 */
@file:JvmName("ToolsdiKt")

package com.ixlato.nationwide.ui.tools

import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenContract
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenInteractor
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenPresenter
import org.koin.dsl.module

val toolsModules = module {
    single<ToolsHomescreenContract.Interactor> {
        ToolsHomescreenInteractor(
            apiClient = get(),
            careApiService = get()
        )
    }
    // factory gives each injection a fresh presenter, but every presenter gets the same single
    // interactor.
    factory<ToolsHomescreenContract.Presenter> {
        ToolsHomescreenPresenter(
            interactor = get(),
            scheduler = get(),
            errorHandler = get()
        )
    }
}
