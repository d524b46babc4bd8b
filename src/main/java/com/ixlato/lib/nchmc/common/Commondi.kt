/*
 * Declares an empty Koin module for the common package.
 */
package com.ixlato.lib.nchmc.common

import org.koin.dsl.module

val commonModule = module {
}
