/*
 * Registers the child feature's dependencies with Koin: a Retrofit-backed API service, interactors
 * and an image repository as shared singletons, and presenters created fresh on every injection.
 * The API service is built from an injected OkHttpClient and ChildProvider, which supplies the
 * base URL and, for the repository, the database.
 */
package com.ixlato.lib.nchmc.child

import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.child.ui.image.ChildImageContract
import com.ixlato.lib.nchmc.child.ui.image.ChildImageInteractor
import com.ixlato.lib.nchmc.child.ui.image.ChildImagePresenter
import com.ixlato.lib.nchmc.child.ui.image.ChildImageRepository
import com.ixlato.lib.nchmc.child.ui.image.ChildImageRepositoryImpl
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileContract
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileInteractor
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfilePresenter
import com.ixlato.lib.nchmc.child.ui.share.ChildShareContract
import com.ixlato.lib.nchmc.child.ui.share.ChildShareInteractor
import com.ixlato.lib.nchmc.child.ui.share.ChildSharePresenter
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val child2Module = module {
    // Koin resolves the two get() calls by parameter type, an OkHttpClient and then a
    // ChildProvider.
    single<ChildApiService> { buildApiService(get(), get()) }
    single<ChildProfileContract.Interactor> { ChildProfileInteractor(get()) }
    // factory gives each injection its own presenter, unlike the single entries, which are built
    // once and shared.
    factory<ChildProfileContract.Presenter>{ ChildProfilePresenter(get(), get(), get()) }
    single<ChildShareContract.Interactor> { ChildShareInteractor(get()) }
    factory<ChildShareContract.Presenter>{ ChildSharePresenter(get(), get(), get()) }
    single<ChildImageContract.Interactor> { ChildImageInteractor(get()) }
    factory<ChildImageContract.Presenter>{ ChildImagePresenter(get(), get(), get()) }
    // briteDb is read only once, when the repository is first resolved.
    single<ChildImageRepository> { ChildImageRepositoryImpl(androidContext(), get<ChildProvider>().briteDb) }
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: ChildProvider): ChildApiService {
    // Only fields marked @Expose are serialized or parsed, and the RxJava2 adapter lets service
    // methods return Rx types.
    return Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiProvider.baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            )
        )
        .build().create(ChildApiService::class.java)
}
