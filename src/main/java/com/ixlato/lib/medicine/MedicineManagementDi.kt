/*
 * Koin module for medicine management that creates one Retrofit API service from a shared
 * OkHttpClient and a provider's base URL, puts one repository over it, and wires the interactor
 * and presenter pairs for the search, manage and detail screens. Koin builds each single lazily on
 * first request and reuses it afterward.
 */
package com.ixlato.lib.medicine

import com.ixlato.lib.medicine.api.MmApiService
import com.ixlato.lib.medicine.api.MmRepository
import com.ixlato.lib.medicine.ui.detail.MedicationsDetailContract
import com.ixlato.lib.medicine.ui.detail.MedicationsDetailInteractor
import com.ixlato.lib.medicine.ui.detail.MedicationsDetailPresenter
import com.ixlato.lib.medicine.ui.manage.MedicationManageContract
import com.ixlato.lib.medicine.ui.manage.MedicationManageInteractor
import com.ixlato.lib.medicine.ui.manage.MedicationManagePresenter
import com.ixlato.lib.medicine.ui.search.MedicationsSearchContract
import com.ixlato.lib.medicine.ui.search.MedicationsSearchInteractor
import com.ixlato.lib.medicine.ui.search.MedicationsSearchPresenter
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val medicineManagementModule = module {

    // Network
    single {
        // Both dependencies must be declared in some loaded Koin module, or resolving this single
        // throws.
        val okHttpClient = get<OkHttpClient>()
        val apiProvider = get<MedicineManagementProvider>()
        buildApiService(okHttpClient, apiProvider)
    }

    // Repository
    single { MmRepository(get()) }

    // Presentation: interactors are shared, presenters are created per request
    single<MedicationsSearchContract.Interactor> { MedicationsSearchInteractor(get()) }
    // Koin resolves each get() by the constructor parameter type at that position.
    factory<MedicationsSearchContract.Presenter> { MedicationsSearchPresenter(get(), get(), get()) }
    single<MedicationManageContract.Interactor> { MedicationManageInteractor(get()) }
    factory<MedicationManageContract.Presenter> { MedicationManagePresenter(get(), get(), get()) }
    single<MedicationsDetailContract.Interactor> { MedicationsDetailInteractor(get()) }
    factory<MedicationsDetailContract.Presenter> { MedicationsDetailPresenter(get(), get(), get()) }
}

/**
 * Only fields marked with Gson's Expose annotation are read or written; other fields keep their
 * defaults. Service methods can return RxJava2 types, and Retrofit rejects a base URL that does
 * not end in a slash.
 */
fun buildApiService(okHttpClient: OkHttpClient, apiProvider: MedicineManagementProvider): MmApiService {
    return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(apiProvider.baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()))
            .build()
            .create(MmApiService::class.java)
}
