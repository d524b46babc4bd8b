/*
 * Keeps the account email in private shared preferences; login state is true only while a
 * non-empty email is saved.
 */
package com.ixlato.nationwide.ui.account.storage

import android.content.Context

class AccountStoragePreferences(context: Context) : AccountStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        PREFERENCE_NAME,
        Context.MODE_PRIVATE
    )

    override val isLoggedIn: Boolean
        get() = email.isNotEmpty()

    override fun logout() {
        // clear() removes every key in this preferences file, so the email reads back as empty and
        // isLoggedIn becomes false.
        prefs.edit().clear().apply()
    }

    override var email: String
        get() = prefs.getString(SHOW_EMAIL, "").orEmpty()
        set(email) = prefs.edit().putString(SHOW_EMAIL, email).apply()

    private companion object {
        const val PREFERENCE_NAME = "nch_account_prefs"
        const val SHOW_EMAIL = "show_email"
    }
}
