/*
 * Declares a base URL string and a boolean check that decides whether pictures are shown.
 */
package com.ixlato.lib.medicine

interface MedicineManagementProvider {
    val baseUrl: String
    fun showPictures(): Boolean
}
