/*
 * Wires the nutrition feature into Koin: one shared Retrofit API service, and new search and
 * detail interactors and presenters on each request. Callers must pass a NutritionParams when they
 * resolve a presenter. The presenter factory forwards the same params to its interactor factory,
 * which takes childId and toolKitId from them. The API service needs an OkHttpClient and a
 * NutritionProvider registered elsewhere in the graph.
 */
package com.ixlato.lib.nchmc.nutrition

import android.content.Context
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.nutrition.api.NutritionApiService
import com.ixlato.lib.nchmc.nutrition.ui.detail.NutritionDetailContract
import com.ixlato.lib.nchmc.nutrition.ui.detail.NutritionDetailInteractor
import com.ixlato.lib.nchmc.nutrition.ui.detail.NutritionDetailPresenter
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchContract
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchInteractor
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val nutritionModule: Module = module {
  // Registered as single, so every interactor shares one Retrofit proxy and one HTTP client.
  single { buildApiService(okHttpClient = get(), apiProvider = get()) }
  factory<NutritionSearchContract.Interactor> {
    // first throws NoSuchElementException if no NutritionParams was passed, and any other
    // parameter values are ignored.
    val params = it.values.first { it is NutritionParams } as NutritionParams
    val apiService = get<NutritionApiService>()
    NutritionSearchInteractor(apiService, params.childId, params.toolKitId)
  }
  factory<NutritionSearchContract.Presenter> {
    val params = it.values.first { it is NutritionParams } as NutritionParams
    // Passing the same params on keeps the presenter and its interactor bound to the same child
    // and toolkit.
    val interactor = get<NutritionSearchContract.Interactor>() { parametersOf(params) }
    val scheduler = get<IObservableSchedulerRx2>()
    val errorHandler = get<Mvp.ErrorHandler>()
    NutritionSearchPresenter(interactor, scheduler, errorHandler)
  }
  factory<NutritionDetailContract.Interactor> {
    val params = it.values.first { it is NutritionParams } as NutritionParams
    val apiService = get<NutritionApiService>()
    NutritionDetailInteractor(apiService, params.childId, params.toolKitId)
  }
  factory<NutritionDetailContract.Presenter> {
    val params = it.values.first { it is NutritionParams } as NutritionParams
    // androidContext fails unless Koin was started with an Android Context.
    val context: Context = androidContext()
    val interactor = get<NutritionDetailContract.Interactor>() { parametersOf(params) }
    val scheduler = get<IObservableSchedulerRx2>()
    val errorHandler = get<Mvp.ErrorHandler>()
    NutritionDetailPresenter(context, interactor, scheduler, errorHandler)
  }
}

fun buildApiService(okHttpClient: OkHttpClient, apiProvider: NutritionProvider): NutritionApiService {
  val retrofit = Retrofit.Builder()
    .client(okHttpClient)
    .baseUrl(apiProvider.getBaseUrl())
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
    .build()
  return retrofit.create(NutritionApiService::class.java)
}
