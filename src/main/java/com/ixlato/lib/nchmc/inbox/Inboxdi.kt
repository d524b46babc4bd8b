/*
 * Wires the inbox feature into Koin. One shared Retrofit API service is built from an OkHttpClient
 * and an InboxProvider, and one shared repository sits over it. List and detail view models come
 * from Koin's viewModel DSL. Every definition fills its constructor by type through it.get(), so
 * each argument type must be bound in a loaded module or resolution fails at creation time.
 */
package com.ixlato.lib.nchmc.inbox

import com.ixlato.lib.nchmc.inbox.api.InboxApiService
import com.ixlato.lib.nchmc.inbox.api.InboxProvider
import com.ixlato.lib.nchmc.inbox.api.InboxRepository
import com.ixlato.lib.nchmc.inbox.api.InboxRepositoryImpl
import com.ixlato.lib.nchmc.inbox.detail.InboxDetailViewModel
import com.ixlato.lib.nchmc.inbox.list.InboxListViewModel
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * With override = false, a second definition of an already-declared type causes an error instead
 * of a silent replacement.
 */
val inboxModule = module(override = false) {

    val apiServiceCreator = { it: Scope, _: DefinitionParameters -> buildApiService(it.get(), it.get()) }
    single(definition = apiServiceCreator)

    // The cast registers the singleton under InboxRepository, so consumers asking for the
    // interface find it.
    val repositoryCreator = { it: Scope, _: DefinitionParameters ->
        InboxRepositoryImpl(it.get(), it.get()) as InboxRepository
    }
    single(definition = repositoryCreator)


    val listViewModelCreator = { it: Scope, _: DefinitionParameters -> InboxListViewModel(it.get(), it.get(), it.get()) }
    viewModel(definition = listViewModelCreator)

    val detailViewModelCreator = { it: Scope, _: DefinitionParameters -> InboxDetailViewModel(it.get(), it.get(), it.get(), it.get()) }
    viewModel(definition = detailViewModelCreator)

}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: InboxProvider): InboxApiService =
    Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            )
        )
        .build()
        .create(InboxApiService::class.java)
