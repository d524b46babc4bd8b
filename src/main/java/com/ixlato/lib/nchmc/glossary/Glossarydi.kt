/*
 * Koin module that wires the glossary list and detail screens to a Retrofit API service. The
 * service is built once from an OkHttpClient and a GlossaryApiProvider resolved from the graph.
 * Interactors are shared singletons, while presenters are created fresh on each injection.
 */
package com.ixlato.lib.nchmc.glossary

import com.ixlato.lib.nchmc.glossary.api.GlossaryApiProvider
import com.ixlato.lib.nchmc.glossary.api.GlossaryApiService
import com.ixlato.lib.nchmc.glossary.ui.detail.GlossaryDetailContract
import com.ixlato.lib.nchmc.glossary.ui.detail.GlossaryDetailInteractor
import com.ixlato.lib.nchmc.glossary.ui.detail.GlossaryDetailPresenter
import com.ixlato.lib.nchmc.glossary.ui.list.GlossaryListContract
import com.ixlato.lib.nchmc.glossary.ui.list.GlossaryListInteractor
import com.ixlato.lib.nchmc.glossary.ui.list.GlossaryListPresenter
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val glossaryModule = module {
     // The OkHttpClient and GlossaryApiProvider must be registered in another loaded module, or
     // resolution fails on first use.
     single<GlossaryApiService> { buildApiService(get(), get()) }

     //Glossary list
     single<GlossaryListContract.Interactor> { GlossaryListInteractor(get()) }
     // As a factory, each view gets its own presenter while sharing the single interactor.
     factory<GlossaryListContract.Presenter> { GlossaryListPresenter(get(), get(), get()) }

     //Glossary detail
                single<GlossaryDetailContract.Interactor> { GlossaryDetailInteractor(get(), get()) }
                factory<GlossaryDetailContract.Presenter> { GlossaryDetailPresenter(get(), get(), get(), get()) }
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: GlossaryApiProvider): GlossaryApiService {
    // Only fields annotated with @Expose are read or written; all other fields keep their
    // defaults.
    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    // The base URL is read once when the singleton is built, and Retrofit requires it to end with
    // a slash.
    return Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.getBaseUrl())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(GlossaryApiService::class.java)
}
