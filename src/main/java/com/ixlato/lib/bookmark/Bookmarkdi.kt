/*
 * Sets up the Koin bindings for the bookmark feature. The Retrofit API service is built once, and
 * a single shared interactor is bound for bookmarking and another for the bookmark list.
 * Presenters are bound as factories, so each injection gets a fresh one. The OkHttpClient and
 * BookmarkProvider requested through get() must be registered in another loaded module, or
 * resolution fails.
 */
package com.ixlato.lib.bookmark

import com.ixlato.lib.bookmark.api.BookmarkApiService
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingInteractor
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingPresenter
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksContract
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksInteractor
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksPresenter
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val bookmarkModule = module {
    single { buildApiService(get(), get()) }

    single<BookmarkingContract.Interactor> { BookmarkingInteractor(get()) }
    factory<BookmarkingContract.Presenter> { BookmarkingPresenter(get(), get(), get()) }

    // androidContext() only works if Koin was started with an Android context.
    single<BookmarksContract.Interactor> { BookmarksInteractor(androidContext(), get()) }
    factory<BookmarksContract.Presenter> { BookmarksPresenter(get(), get(), get()) }
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: BookmarkProvider): BookmarkApiService {
    return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(apiProvider.getBaseUrl())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
            .build()
            .create(BookmarkApiService::class.java)
}
