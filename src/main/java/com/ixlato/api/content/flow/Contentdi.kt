/*
 * Registers the content feature's dependencies with Koin and builds its Retrofit API service. A
 * single API service instance is shared by every interactor. The detail and sickday interactors
 * are singletons, so any state they hold is shared by every presenter that receives them.
 * Categories interactors and all presenters are created fresh on each injection, with their
 * arguments resolved by type through get().
 */
package com.ixlato.api.content.flow

import com.ixlato.api.content.flow.api.DhContentApiService
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesContract
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesInteractor
import com.ixlato.api.content.flow.ui.categories.DhContentPresenterCategories
import com.ixlato.api.content.flow.ui.detail.DhContentDetailContract
import com.ixlato.api.content.flow.ui.detail.DhContentDetailInteractor
import com.ixlato.api.content.flow.ui.detail.DhContentPresenterDetail
import com.ixlato.api.content.flow.ui.sickday.DhContentPresenterSickday
import com.ixlato.api.content.flow.ui.sickday.DhContentSickdayContract
import com.ixlato.api.content.flow.ui.sickday.DhContentSickdayInteractor
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val contentModule = module {

    /* API */
    single {
        // Both arguments are resolved by type, so an OkHttpClient and a ContentProvider must be
        // registered in the Koin graph before this service is first requested.
        buildApiService(get(), get())
    }

    /* Categories */

    factory<DhContentCategoriesContract.Interactor> {
        DhContentCategoriesInteractor(get())
    }

    // This is a factory, so each injection gets a new presenter that also holds its own new
    // categories interactor.
    factory<DhContentCategoriesContract.Presenter> {
        DhContentPresenterCategories(get(), get(), get())
    }

    /* Detail */

    single<DhContentDetailContract.Interactor> {
        DhContentDetailInteractor("", get())
    }

    factory<DhContentDetailContract.Presenter> {
        DhContentPresenterDetail(get(), get(), get())
    }

    /* Sickday */

    single<DhContentSickdayContract.Interactor> {
        DhContentSickdayInteractor(get())
    }

    factory<DhContentSickdayContract.Presenter> {
        DhContentPresenterSickday(get(), get(), get())
    }
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: ContentProvider): DhContentApiService =
    Retrofit.Builder()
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
        .create(DhContentApiService::class.java)
