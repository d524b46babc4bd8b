/*
 * Builds the Koin dependency graph: one module binds each feature-library interface to an app-side
 * implementation as a singleton, and is then joined with the networking and screen modules into
 * one list for loading. Constructor arguments are filled by get(), which Koin resolves lazily on
 * first request from any module in the combined list. Declaration order inside the module
 * therefore does not matter, but every requested type must be registered in some loaded module, or
 * resolution fails when that singleton is first created.
 */
package com.ixlato.nationwide.di

import com.ixlato.api.content.flow.ContentProvider
import com.ixlato.care.CareProvider
import com.ixlato.lib.bookmark.BookmarkProvider
import com.ixlato.lib.medicine.MedicineManagementProvider
import com.ixlato.lib.nchmc.child.ChildProvider
import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.glossary.api.GlossaryApiProvider
import com.ixlato.lib.nchmc.inbox.api.InboxProvider
import com.ixlato.lib.nchmc.nutrition.NutritionProvider
import com.ixlato.lib.nchmc.settings.SettingsProvider
import com.ixlato.lib.nchmc.timeline.TimelineProvider
import com.ixlato.lib.nchmc.tools.JournalProvider
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.EpilepsyChecklistProvider
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider
import com.ixlato.lib.push.fcm.DhFcmProvider
import com.ixlato.nationwide.api.AppApiProvider
import com.ixlato.nationwide.api.AppRemoteConfig
import com.ixlato.nationwide.api.AppRemoteConfigImpl
import com.ixlato.nationwide.api.appNetworkingModule
import com.ixlato.nationwide.api.rest.NationwideRepository
import com.ixlato.nationwide.providers.BookmarkProviderImpl
import com.ixlato.nationwide.providers.ChildProviderImpl
import com.ixlato.nationwide.providers.CareProviderImpl
import com.ixlato.nationwide.providers.ContentProviderImpl
import com.ixlato.nationwide.providers.EpilepsyChecklistProviderImpl
import com.ixlato.nationwide.providers.FcmProviderImpl
import com.ixlato.nationwide.providers.GlossaryProviderImpl
import com.ixlato.nationwide.providers.InboxProviderImpl
import com.ixlato.nationwide.providers.JournalProviderImpl
import com.ixlato.nationwide.providers.MedicineManagementProviderImpl
import com.ixlato.nationwide.providers.NchPdfInteractor
import com.ixlato.nationwide.providers.NationwidePdfProvider
import com.ixlato.nationwide.providers.NutritionProviderImpl
import com.ixlato.nationwide.providers.SettingsProviderImpl
import com.ixlato.nationwide.providers.TimelineProviderImpl
import com.ixlato.nationwide.ui.account.accountModule
import com.ixlato.nationwide.ui.child.childModule
import com.ixlato.nationwide.ui.home.homeModule
import com.ixlato.nationwide.ui.locations.locationModule
import com.ixlato.nationwide.ui.tools.toolsModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The plus operator on Koin modules yields a List<Module>, so the module block and each following
 * module are concatenated into the single list exposed here.
 */
val appModule: List<Module> = module {
    // Takes no dependencies, so it can be created without resolving anything else.
    single<AppRemoteConfig> { AppRemoteConfigImpl() }

    single<NationwideRepository> {
        NationwideRepository(
            get()
        )
    }

    // androidContext() only works if Koin was started with an Android context; otherwise creating
    // this singleton throws.
    single<DhFcmProvider> {
        FcmProviderImpl(context = androidContext(), apiService = get())
    }

    // The explicit get<AppApiProvider>() pins the lookup type instead of relying on inference from
    // the constructor parameter.
    single<BookmarkProvider> {
        BookmarkProviderImpl(
            context = androidContext(),
            appApiProvider = get<AppApiProvider>()
        )
    }

    // Arguments are positional, so the explicit type on each get() also documents which dependency
    // fills which slot.
    single<InboxProvider> {
        InboxProviderImpl(
            get<ChildApiService>(),
            get<AppApiProvider>()
        )
    }

    single<SettingsProvider> {
        SettingsProviderImpl(
            appApiProvider = get()
        )
    }

    single<GlossaryApiProvider> {
        GlossaryProviderImpl(
            appApiProvider = get()
        )
    }

    single<ContentProvider> {
        ContentProviderImpl(get())
    }

    single<NutritionProvider> {
        NutritionProviderImpl(
            appApiProvider = get()
        )
    }

    single<JournalProvider> {
        JournalProviderImpl(
            appApiProvider = get()
        )
    }

    single<TimelineProvider> {
        TimelineProviderImpl(
            appApiProvider = get()
        )
    }

    // Unlike the other bindings, the context here comes from get(), so it needs a Context
    // definition resolvable in the graph rather than androidContext().
    single<ChildProvider> {
        ChildProviderImpl(
            context = get(),
            accountStorage = get(),
            appApiProvider = get()
        )
    }

    single<EpilepsyChecklistProvider> {
        EpilepsyChecklistProviderImpl(context = androidContext(), apiService = get())
    }

    single<MedicineManagementProvider> {
        MedicineManagementProviderImpl(get())
    }

    single<CareProvider> {
        CareProviderImpl(get())
    }

    // Bound to the nested Interactor type, so consumers must request
    // DhPdfViewerContract.Interactor, not NchPdfInteractor.
    single<DhPdfViewerContract.Interactor> {
        NchPdfInteractor(get())
    }

    // Both arguments are inferred from NationwidePdfProvider's constructor parameter types.
    single<DhPdfViewerProvider> {
        NationwidePdfProvider(get(), get())
    }

} + appNetworkingModule +
        accountModule +
        homeModule +
        toolsModules +
        childModule +
        locationModule
