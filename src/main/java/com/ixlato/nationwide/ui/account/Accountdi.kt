/*
 * Registers the account screens' dependencies in one Koin module, accountModule, which must be
 * loaded when Koin starts for any of these bindings to resolve. Each interactor and the account
 * storage are bound with single, so one shared instance serves every caller, while each presenter
 * is bound with factory, so every lookup builds a new one. Constructor arguments come from get(),
 * which Koin resolves by parameter type from the loaded definitions and which fails at lookup time
 * if no matching definition exists.
 */
package com.ixlato.nationwide.ui.account

import com.ixlato.nationwide.ui.account.create.CreateAccountContract
import com.ixlato.nationwide.ui.account.create.CreateAccountInteractor
import com.ixlato.nationwide.ui.account.create.CreateAccountPresenter
import com.ixlato.nationwide.ui.account.login.LoginContract
import com.ixlato.nationwide.ui.account.login.LoginInteractor
import com.ixlato.nationwide.ui.account.login.LoginPresenter
import com.ixlato.nationwide.ui.account.manage.access.AccountAccessContract
import com.ixlato.nationwide.ui.account.manage.access.AccountAccessInteractor
import com.ixlato.nationwide.ui.account.manage.access.AccountAccessPresenter
import com.ixlato.nationwide.ui.account.manage.detail.AccountDetailContract
import com.ixlato.nationwide.ui.account.manage.detail.AccountDetailInteractor
import com.ixlato.nationwide.ui.account.manage.detail.AccountDetailPresenter
import com.ixlato.nationwide.ui.account.password.ChangePasswordContract
import com.ixlato.nationwide.ui.account.password.ChangePasswordInteractor
import com.ixlato.nationwide.ui.account.password.ChangePasswordPresenter
import com.ixlato.nationwide.ui.account.storage.AccountStorage
import com.ixlato.nationwide.ui.account.storage.AccountStoragePreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val accountModule = module {

    single<CreateAccountContract.Interactor> { CreateAccountInteractor(get()) }
    // Because this is a factory, each lookup gets its own presenter, so anything one presenter
    // instance holds is not shared with another.
    factory<CreateAccountContract.Presenter> {
        CreateAccountPresenter(
            get(),
            get(),
            get()
        )
    }

    single<LoginContract.Interactor> { LoginInteractor(get()) }
    factory<LoginContract.Presenter> {
        LoginPresenter(
            get(),
            get(),
            get()
        )
    }

    // androidContext() resolves only when the Koin application was started with an Android
    // context; otherwise creating this storage fails.
    single<AccountStorage> { AccountStoragePreferences(androidContext()) }

    single<AccountDetailContract.Interactor> { AccountDetailInteractor(get()) }
    factory<AccountDetailContract.Presenter> {
        AccountDetailPresenter(
            get(),
            get(),
            get()
        )
    }

    single<AccountAccessContract.Interactor> {
        AccountAccessInteractor(get())
    }

    factory<AccountAccessContract.Presenter> {
        AccountAccessPresenter(
            get(),
            get(),
            get(),
        )
    }

    single<ChangePasswordContract.Interactor> { ChangePasswordInteractor(get()) }
    factory<ChangePasswordContract.Presenter> {
        ChangePasswordPresenter(
            get(),
            get(),
            get()
        )
    }
}
