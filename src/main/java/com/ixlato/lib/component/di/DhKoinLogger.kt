/*
 * Sends Koin log messages to Timber, at debug priority when debug is true and at error priority
 * otherwise, ignoring the level.
 */
package com.ixlato.lib.component.di

import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import timber.log.Timber

class DhKoinLogger(
    private val debug: Boolean
) : Logger() {

    override fun log(level: Level, msg: String) {
        if (debug) { Timber.d(msg) } else if (!debug) { Timber.e(msg) }
    }

}
