/*
 * Declares one method that returns a base URL string, chosen by implementations.
 */
package com.ixlato.lib.nchmc.glossary.api

interface GlossaryApiProvider {

    fun getBaseUrl(): String
}
