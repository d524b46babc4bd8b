/*
 * Registers one shared CareApiService in Koin, built from an OkHttpClient and a CareProvider that
 * other Koin modules must supply.
 */
package com.ixlato.care.di

import com.ixlato.care.CareProvider
import com.ixlato.care.api.CareApiService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Dependency injection module for the care api.
 */
val careModule = module {
    single<CareApiService> { buildApiService(get(), get()) }
}

/**
 * Gson reads and writes only fields marked with Expose, so unannotated model fields are ignored;
 * calls return RxJava2 types.
 */
fun buildApiService(okHttpClient: OkHttpClient,
                    apiProvider: CareProvider): CareApiService =
        Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(apiProvider.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                        GsonConverterFactory.create(
                                GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build()
                .create(CareApiService::class.java)
