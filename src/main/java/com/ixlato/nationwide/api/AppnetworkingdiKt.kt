/*
 * Registers the app's networking dependencies in a Koin module: a base URL provider, a logging
 * interceptor, a header interceptor, two OkHttp clients, the MVP and MVVM error handlers and the
 * Retrofit service. Each single definition is created once on first request and then shared, so
 * every consumer gets the same client and interceptor instances. The unqualified client has
 * 30-second timeouts and feeds buildApiService. The client named OKHTTP_DOWNLOADER uses 120-second
 * timeouts and skips logging.
 */
package com.ixlato.nationwide.api

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.nationwide.R
import com.ixlato.nationwide.api.rest.NationwideApiService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Retrofit dependencies
 */
private const val DEFAULT_TIMEOUT_SECONDS = 30L
private const val DEFAULT_TIMEOUT_SECONDS_UPLOAD = 120L

val OKHTTP_DOWNLOADER: Qualifier = named("okhttp_downloader")

val appNetworkingModule = module {

    // A system property, when set, replaces the default base URL. Retrofit rejects a base URL
    // whose path does not end in a slash.
    single<AppApiProvider> { AppApiProviderImpl(System.getProperty("nationwide.api.url", "https://api.example/api_merged7/")) }

    single {
        // With level NONE the Timber logger receives no output, so raise the level to trace
        // traffic.
        val level = HttpLoggingInterceptor.Level.NONE
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Timber.tag("API").d(it) }).setLevel(level)
    }

    single {
        NchApiHeadersInterceptor(androidContext(), get())
    }

    // Client for long transfers: longer timeouts and no logging interceptor
    single<OkHttpClient>(OKHTTP_DOWNLOADER) {
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS_UPLOAD, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS_UPLOAD, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SECONDS_UPLOAD, TimeUnit.SECONDS)
            .addInterceptor(get<NchApiHeadersInterceptor>())
            .build()
    }

    // Interceptors run in the order they are added, so logging sees each request before the header
    // interceptor changes it.
    single {
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(get<HttpLoggingInterceptor>())
            .addInterceptor(get<NchApiHeadersInterceptor>())
            .build()
    }

    single<Mvp.ErrorHandler> {
        NchMvpErrorHandler(androidContext().getString(R.string.dh_api2_default_error))
    }

    single<Mvvm.ErrorHandler> {
        AppMvvmErrorHandler(get())
    }

    // Resolves the unqualified client, so API calls get the 30-second timeouts and logging, not
    // the downloader.
    single<NationwideApiService> {
        val client: OkHttpClient = get()
        val baseUrlProvider: AppApiProvider = get()
        buildApiService(client, baseUrlProvider)
    }
}

/**
 * Gson is built to read and write only fields marked with Expose. The RxJava2 adapter lets service
 * methods return Rx types.
 */
fun buildApiService(okHttpClient: OkHttpClient, apiProvider: AppApiProvider): NationwideApiService {
    return Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
            )
        )
        .build()
        .create(NationwideApiService::class.java)
}
