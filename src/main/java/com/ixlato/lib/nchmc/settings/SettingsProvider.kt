/*
 * Supplies the base URL that the settings Retrofit service is built against.
 */
package com.ixlato.lib.nchmc.settings

interface SettingsProvider {
    val baseUrl: String
}
