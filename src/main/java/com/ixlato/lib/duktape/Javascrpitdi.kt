/*
 * Registers a Koin module that binds DhJavascriptExecutor to one shared Duktape-based instance.
 */
package com.ixlato.lib.duktape

import org.koin.dsl.module

val javascriptCoreModule = module {
    single<DhJavascriptExecutor> { DhDuktapeJavascriptExecutor() }
}
