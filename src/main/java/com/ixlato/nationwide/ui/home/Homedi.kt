/*
 * Registers the home screens' interactors and presenters in a Koin module so callers can inject
 * them by their contract interfaces. Each interactor is created once and shared, while each
 * presenter request builds a new instance. Koin fills every get() argument by looking up a
 * registered definition of the parameter's type.
 */
package com.ixlato.nationwide.ui.home

import com.ixlato.nationwide.ui.home.family.HomeFamilyContract
import com.ixlato.nationwide.ui.home.family.HomeFamilyInteractor
import com.ixlato.nationwide.ui.home.family.HomeFamilyPresenter
import com.ixlato.nationwide.ui.home.family.views.child.HomeChildViewContract
import com.ixlato.nationwide.ui.home.family.views.child.HomeChildViewInteractor
import com.ixlato.nationwide.ui.home.family.views.child.HomeChildViewPresenter
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxContract
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxInteractor
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxPresenter
import com.ixlato.nationwide.ui.home.locations.HomeLocationContract
import com.ixlato.nationwide.ui.home.locations.HomeLocationInteractor
import com.ixlato.nationwide.ui.home.locations.HomeLocationPresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Every type requested through get() must be defined in a module loaded alongside this one, or
 * resolving that definition fails when it is first injected.
 */
val homeModule = module {
    // HomeFamilyView
    single<HomeFamilyContract.Interactor> {
        // androidContext() only resolves if the Android context was supplied when Koin was
        // started; otherwise creating this interactor throws.
        HomeFamilyInteractor(
            androidContext(),
            get(), get()
        )
    }
    // Using factory means each screen gets its own presenter, whereas the interactors declared
    // with single are shared by every consumer.
    factory<HomeFamilyContract.Presenter> {
        HomeFamilyPresenter(
            get(), get(), get()
        )
    }

    // HomeChildView
    single<HomeChildViewContract.Interactor> {
        HomeChildViewInteractor(
            get(), get()
        )
    }

    factory<HomeChildViewContract.Presenter> {
        HomeChildViewPresenter(
            get(), get(), get()
        )
    }

    // HomeInboxView
    single<HomeInboxContract.Interactor> {
        HomeInboxInteractor(
            get()
        )
    }
    factory<HomeInboxContract.Presenter> {
        HomeInboxPresenter(
            get(),
            get(),
            get()
        )
    }

    // HomeLocationView
    single<HomeLocationContract.Interactor> {
        HomeLocationInteractor(
            get(),
            androidContext()
        )
    }
    factory<HomeLocationContract.Presenter> {
        HomeLocationPresenter(
            get(),
            get(),
            get()
        )
    }
}
