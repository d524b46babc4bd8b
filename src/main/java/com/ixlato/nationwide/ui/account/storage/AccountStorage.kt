/*
 * Stores the signed-in account's email, login state and logout.
 */
package com.ixlato.nationwide.ui.account.storage

interface AccountStorage {
    val isLoggedIn: Boolean

    fun logout()

    var email: String
}
