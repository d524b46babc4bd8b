/*
 * Binds a string file loader and app launch preferences to implementations built from the Android
 * context, and wraps the global Koin instance in top-level lookup helpers. Every inject, get and
 * property helper resolves through the process-wide GlobalContext, so Koin must be started before
 * any of them is called or any of their lazies is read. The Controller extensions give Conductor
 * controllers view models that are scoped either to the controller's own ViewModelStore and
 * saved-state registry, or to the hosting activity so they are shared.
 */
package com.ixlato.lib.component.di

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.utils.DhAppLaunchHelper
import com.ixlato.lib.component.utils.DhAppLaunchPreferences
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.component.utils.DhStringFileLoaderAssets
import kotlin.reflect.KClass
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.error.MissingPropertyException
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Both bindings are singletons built on first request, and both need androidContext() to have been
 * supplied when Koin was started.
 */
val aclModule = module {
    single<DhStringFileLoader> { DhStringFileLoaderAssets(androidContext()) }

    single<DhAppLaunchHelper.AppLaunchPreferences>{
        DhAppLaunchPreferences(androidContext())
    }
}

/**
 * Read on each access rather than cached, so it always returns whatever Koin is currently started
 * globally.
 */
val koin: Koin
    get() = GlobalContext.get()

/**
 * Renamed on the JVM because the getter of the koin property already compiles to getKoin, which
 * would clash with this function.
 */
@JvmName("koinInstance")
fun getKoin(): Koin = koin

/**
 * The String overloads wrap the name in named(), so get<T>("x") and get<T>(named("x")) resolve the
 * same definition, while the unnamed forms pass a null qualifier and reach the default one.
 */
inline fun <reified T : Any> inject(noinline parameters: ParametersDefinition? = null) : Lazy<T> {
    return koin.inject(qualifier = null, parameters = parameters)
}
inline fun <reified T : Any> inject(name: String, noinline parameters: ParametersDefinition? = null) : Lazy<T> {
    return koin.inject(qualifier = named(name), parameters = parameters)
}
inline fun <reified T : Any> inject(qualifier: Qualifier, noinline parameters: ParametersDefinition? = null) : Lazy<T> {
    return koin.inject(qualifier = qualifier, parameters = parameters)
}
inline fun <reified T : Any> get(noinline parameters: ParametersDefinition? = null) : T {
    return koin.get(null, parameters)
}
inline fun <reified T : Any> get(name: String, noinline parameters: ParametersDefinition? = null) : T {
    return koin.get(named(name), parameters)
}
inline fun <reified T : Any> get(qualifier: Qualifier, noinline parameters: ParametersDefinition? = null) : T {
    return koin.get(qualifier, parameters)
}

// Lazily reads a Koin property and fails when it is missing.
fun property(key: String) : Lazy<String> {
    return lazy {
        // This runs only when the lazy is first read, and Kotlin's lazy keeps no thrown exception,
        // so a missing key throws again on each later read.
        val value = koin.getProperty<String>(key)
        if(value == null){
            throw MissingPropertyException("Property '$key' not found")
        }
        value
    }
}

/**
 * Applies each loader to this same application in list order, and an empty list does nothing.
 */
fun KoinApplication.modules(loaders: List<KoinApplication.() -> Unit>) {
    loaders.forEach { this.modules(it) }
}

fun KoinApplication.modules(loader: KoinApplication.() -> Unit) {
    this.loader()
}

inline fun <reified T : ViewModel> Controller.viewModel(
    qualifier: Qualifier? = null,
    noinline state: (() -> Bundle)? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy {
    // Resolution waits until the lazy is first read, so the ownership checks in the full
    // getViewModel happen then, not at declaration.
    getViewModel<T>(qualifier, state, parameters)
}

inline fun <reified T : ViewModel> Controller.getViewModel(
    qualifier: Qualifier? = null,
    noinline state: (() -> Bundle)? = null,
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(T::class, qualifier, parameters, state)

/**
 * The default owners are casts of the Controller itself, so a controller lacking either interface
 * throws IllegalArgumentException before Koin is asked. The state lambda, if given, is invoked
 * once per call to build the initial Bundle.
 */
fun <T : ViewModel> Controller.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null,
    state: (() -> Bundle)? = null,
    viewModelStoreOwner: ViewModelStoreOwner = (this as? ViewModelStoreOwner) ?: throw IllegalArgumentException(
        "Error the Controller needs to be a ViewModelStoreOwner. Add the ControllerViewModelOwner to the Controller."
    ),
    stateRegistryOwner: SavedStateRegistryOwner = (this as? SavedStateRegistryOwner) ?: throw IllegalArgumentException(
        "Error the Controller needs to be a SavedStateRegistryOwner. Add the ControllerViewModelOwner to the Controller."
    )
): T = koin.getViewModel(
    ViewModelParameter(
        clazz,
        qualifier,
        parameters,
        state?.invoke(),
        viewModelStoreOwner.viewModelStore,
        stateRegistryOwner
    )
)

inline fun <reified T : ViewModel> Controller.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy {
    getSharedViewModel<T>(qualifier, parameters)
}

inline fun <reified T : ViewModel> Controller.getSharedViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getSharedViewModel(T::class, qualifier, parameters)

/**
 * The cast fails with an exception if the controller has no activity or its activity is not an
 * AppCompatActivity. The view model lives in the activity's store, so controllers in that activity
 * that ask for the same class and qualifier receive one instance.
 */
fun <T : ViewModel> Controller.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): T = (activity as AppCompatActivity).getViewModel(qualifier = qualifier, clazz = clazz, parameters = parameters)
