/*
 * Keeps the remembered username in a private, app-wide preferences file, so any context passed in
 * reaches the same store.
 */
package com.ixlato.lib.milton.setu.authentication.login

import android.content.Context
import android.content.SharedPreferences

class EpicLoginStoragePreferences(context: Context) : EpicLoginStorage {

  private val prefs: SharedPreferences =
    context.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

  /**
   * Reads give an empty string when nothing is stored; writes use apply, so they are saved
   * asynchronously.
   */
  override var username: String
    get() = prefs.getString(REMEMBERED_USERNAME, "") ?: ""
    set(username) = prefs.edit().putString(REMEMBERED_USERNAME, username).apply()

  override fun clear() {
    // Removes every key in the file, not just the username.
    prefs.edit().clear().apply()
  }

  companion object {
    private const val PREFERENCE_NAME = "milton_login_prefs"

    private const val REMEMBERED_USERNAME = "remembered_username"
  }
}
