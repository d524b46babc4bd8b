/*
 * Koin module that wires the authentication layer: three singletons built on the application
 * context, plus a view model factory. The repository is given the static result stream from
 * EpicLoginHeadlessFragment. The view model takes the singletons from the container, subscribes on
 * the io scheduler, observes on the main thread, and gets its login listener from the parameters
 * supplied when it is created.
 */
package com.ixlato.lib.milton.setu.authentication

import com.ixlato.lib.milton.setu.authentication.login.EpicLoginHeadlessFragment
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginStorage
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginStoragePreferences
import com.ixlato.lib.milton.setu.authentication.login.EpicLoginViewModel
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

@Suppress("RemoveExplicitTypeArguments")
val epicSetuAuthenticationModule = module {

  single<EpicLoginIntentProvider> { EpicLoginIntentProviderImpl(context = androidContext()) }

  // As a single, getLoginResultSubject is read once, on first injection, so every repository call
  // shares that one stream.
  single<EpicLoginRepository> {
    EpicLoginRepositoryImpl(
      context = androidContext(),
      headlessFragmentResultSubject = EpicLoginHeadlessFragment.getLoginResultSubject()
    )
  }

  single<EpicLoginStorage> {
    EpicLoginStoragePreferences(context = androidContext())
  }

  viewModel { parameters ->
    // The login listener may sit at any position among the supplied parameters
    val loginListener = parameters.values.first { it is WPAPIAuthentication.IWPOnLoginListener } as WPAPIAuthentication.IWPOnLoginListener
    EpicLoginViewModel(
      repository = get(),
      intentProvider = get(),
      loginStorage = get(),
      subscribeOn = Schedulers.io(),
      observeOn = AndroidSchedulers.mainThread(),
      listener = loginListener
    )
  }
}
