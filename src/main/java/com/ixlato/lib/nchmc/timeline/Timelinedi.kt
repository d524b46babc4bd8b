/*
 * Registers the timeline feature's dependencies with Koin: one Retrofit API service, plus an
 * interactor and a presenter for each of the main, history and event screens. Interactors are
 * singletons shared across screens, while presenters are factories, so each injection gets a fresh
 * presenter.
 */
package com.ixlato.lib.nchmc.timeline

import com.ixlato.lib.nchmc.timeline.api.TimelineApiService
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventContract
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventInteractor
import com.ixlato.lib.nchmc.timeline.timeline.event.TimelineEventPresenter
import com.ixlato.lib.nchmc.timeline.timeline.history.TimelineHistoryContract
import com.ixlato.lib.nchmc.timeline.timeline.history.TimelineHistoryInteractor
import com.ixlato.lib.nchmc.timeline.timeline.history.TimelineHistoryPresenter
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineContract
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelineInteractor
import com.ixlato.lib.nchmc.timeline.timeline.main.TimelinePresenter
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val timelineModule = module {

    // Both arguments are resolved from the Koin graph, so an OkHttpClient and a TimelineProvider
    // must be defined in some loaded module, or Koin throws when this service is first requested.
    single { buildApiService(okHttpClient = get(), apiProvider = get()) }

    // region main

    single<TimelineContract.Interactor> { TimelineInteractor(get(), get()) }

    // Each get() is resolved by its parameter type, so changing the constructor's parameter types
    // changes which definitions Koin injects.
    factory<TimelineContract.Presenter> { TimelinePresenter(get(), get(), get()) }

    // endregion

    // region history

    single<TimelineHistoryContract.Interactor> { TimelineHistoryInteractor(get(), get()) }

    factory<TimelineHistoryContract.Presenter> { TimelineHistoryPresenter(get(), get(), get()) }

    // endregion

    // region event

    single<TimelineEventContract.Interactor> { TimelineEventInteractor(get()) }

    factory<TimelineEventContract.Presenter> { TimelineEventPresenter(get(), get(), get()) }

    // endregion
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: TimelineProvider): TimelineApiService =
    Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
        .build()
        .create(TimelineApiService::class.java)
