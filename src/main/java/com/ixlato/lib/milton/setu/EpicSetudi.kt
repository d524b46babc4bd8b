/*
 * Registers the Epic bridge services as Koin singletons, each built with the Android context.
 * PatientRepositoryImpl and AlertsRepositoryImpl also take a second dependency that Koin resolves
 * by type through get() when first requested.
 */
package com.ixlato.lib.milton.setu

import com.ixlato.lib.milton.setu.alerts.AlertsRepository
import com.ixlato.lib.milton.setu.alerts.AlertsRepositoryImpl
import com.ixlato.lib.milton.setu.patient.PatientRepository
import com.ixlato.lib.milton.setu.patient.PatientRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val epicSetuModule = module {

    single<EpicIntentProvider> { EpicIntentProviderImpl(androidContext()) }

    single<EpicRepository>{ EpicRepositoryImpl(androidContext()) }

    single<PatientRepository> { PatientRepositoryImpl(androidContext(), get()) }

    single<AlertsRepository> { AlertsRepositoryImpl(androidContext(), get()) }

    single<EpicIdleTimerManager> { EpicIdleTimerManagerImpl() }
}
