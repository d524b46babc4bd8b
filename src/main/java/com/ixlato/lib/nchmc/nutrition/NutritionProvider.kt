/*
 * Declares one method that implementations use to supply a base URL string.
 */
package com.ixlato.lib.nchmc.nutrition

interface NutritionProvider {
    fun getBaseUrl(): String
}
