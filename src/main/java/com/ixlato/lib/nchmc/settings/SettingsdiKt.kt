/*
 * Registers a Koin module that builds one settings API service from an injected OkHttp client and
 * the provider's base URL. Retrofit gets an RxJava2 call adapter and a Gson converter.
 */
@file:JvmName("SettingsdiKt")

package com.ixlato.lib.nchmc.settings

import com.ixlato.lib.nchmc.settings.api.SettingsApiService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val settingsModule = module {
    single<SettingsApiService> { buildApiService(get(), get()) }
}

fun buildApiService(
    okHttpClient: OkHttpClient,
    apiProvider: SettingsProvider
): SettingsApiService {
    
    // This Gson reads and writes only fields marked with @Expose and skips unannotated fields in
    // both directions.
    val gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()
    
    return Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(SettingsApiService::class.java)
}
