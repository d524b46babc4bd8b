/*
 * Supplies the base URL string that implementations provide.
 */
package com.ixlato.lib.nchmc.headacheAlarms

interface HeadacheAlarmsProvider {

    fun getBaseUrl(): String
}
