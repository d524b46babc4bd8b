/*
 * Wires the headache and seizure journal graph screens into Koin: one Retrofit-backed
 * JournalApiService is built from an OkHttpClient and a JournalProvider declared elsewhere, then
 * shared by both repository singletons, which feed the two view models along with a scheduler and
 * error handler. Missing bindings for those dependencies fail when Koin resolves them, not at
 * module load.
 */
package com.ixlato.lib.nchmc.tools

import com.ixlato.lib.nchmc.tools.api.JournalApiService
import com.ixlato.lib.nchmc.tools.ui.epilepsy.graph.SeizureLogGraphRepository
import com.ixlato.lib.nchmc.tools.ui.epilepsy.graph.SeizureLogGraphViewModel
import com.ixlato.lib.nchmc.tools.ui.epilepsy.graph.SeizureLogRepositoryImpl
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphRepository
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogRepositoryImpl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val journalsModule = module {
    // A single instance, so both repositories below share one service.
    single<JournalApiService> {
        buildApiService(
            okHttpClient = get(),
            journalApiProvider = get()
        )
    }

    single<HeadacheLogGraphRepository> {
        HeadacheLogRepositoryImpl(
            journalApiService = get()
        )
    }

    single<SeizureLogGraphRepository> {
        SeizureLogRepositoryImpl(
            apiService = get()
        )
    }

    // viewModel registers a factory tied to the Android ViewModel store, unlike the singletons
    // above.
    viewModel<HeadacheLogGraphViewModel> {
        HeadacheLogGraphViewModel(
            repository = get(),
            schedulerRx2 = get(),
            errorHandler = get()
        )
    }

    viewModel<SeizureLogGraphViewModel> {
        SeizureLogGraphViewModel(
            repository = get(),
            schedulerRx2 = get(),
            errorHandler = get()
        )
    }
}

/**
 * Retrofit throws if baseUrl lacks a trailing slash; responses become RxJava2 types parsed with
 * the provider's Gson.
 */
fun buildApiService(
    okHttpClient: OkHttpClient,
    journalApiProvider: JournalProvider
): JournalApiService {
    return Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(journalApiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(journalApiProvider.gson))
        .build()
        .create(JournalApiService::class.java)
}
