package com.ixlato.lib.push.fcm

import android.content.Context
import android.content.SharedPreferences

/**
 * FCM Preferences
 *
 * A simple class to manage FCM preferences.
 */
object DhFcmPrefs {

    // FCM Preferences file name
    private const val PREF_KEY_NAME = "dh_fcm_prefs.xml"

    // FCM registration token
    private const val KEY_REG_TOKEN = "reg_token"

    // Whether or not to show an error to the user if an FCM related operation failed.
    private const val KEY_SHOW_ERROR = "show_error"

    /**
     * These key strings are the stored format; renaming one makes existing values read as their
     * defaults.
     */
    private const val KEY_SYNCED_WITH_SERVER = "synced_with_server"

    /**
     * Get [SharedPreferences]
     *
     * @param context The App's Context object
     * @return The [SharedPreferences] object to read-write values
     */
    @JvmStatic
    private fun getSharedPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the token file readable only by this app.
        return context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns the registration token maintained inside the SharedPreferences file.
     *
     * @param context The App's Context object
     * @return The registration token from the SharedPreferences file. Or an empty String value, ""
     * in case the registration token was never stored or was cleared by the last call to [.clear].
     */
    @JvmStatic
    fun getRegistrationTokenFromPrefs(context: Context): String? {
        // Defaults to "", so a missing token and a cleared one read the same. Callers test with
        // isEmpty.
        return getSharedPreferences(context).getString(KEY_REG_TOKEN, "")
    }

    /**
     * Saves a given FCM registration token into a preferences file for retrieval later on.
     *
     * @param context  The App's Context object
     * @param token the registration token returned by FCM on the request of this app. If a null
     * value is provided then an empty String value ("") will be stored.
     */
    @JvmStatic
    fun setRegistrationTokenInPrefs(context: Context, token: String?) {
        // Null is stored as "", keeping the "empty means no token" rule.
        val value = token ?: ""
        // commit writes to disk synchronously on the calling thread, and its result is ignored.
        getSharedPreferences(context).edit().putString(KEY_REG_TOKEN, value).commit()
    }

    /**
     * Checks if the FCM token has been synced with the server or not.
     *
     * @param context The App's Context object
     * @return True if the token has been marked as synced via [.setTokenSyncedWithServer]
     * since the last time the [.clear] method was called. False otherwise.
     */
    @JvmStatic
    fun isTokenSyncedWithServer(context: Context): Boolean {
        // Defaults to false, so a fresh install counts as not synced.
        return getSharedPreferences(context).getBoolean(KEY_SYNCED_WITH_SERVER, false)
    }

    /**
     * Marks whether the current FCM registration token has been synced with the server or not.
     *
     * @param context           The App's context object
     * @param synced true or false
     */
    @JvmStatic
    fun setTokenSyncedWithServer(context: Context, synced: Boolean) {
        getSharedPreferences(context).edit().putBoolean(KEY_SYNCED_WITH_SERVER, synced).commit()
    }

    /**
     * Gets a boolean value which indicates whether or not to show the error if an operation related to FCM
     * failed.
     *
     * @param context The App's Context object
     * @return the stored value, true if none was stored since the last call to [.clear].
     */
    @JvmStatic
    fun shouldShowError(context: Context): Boolean {
        // Defaults to true, matching the value clear writes.
        return getSharedPreferences(context).getBoolean(KEY_SHOW_ERROR, true)
    }

    /**
     * Set whether or not to show an error message in case any operation related to FCM has failed.
     *
     * @param context           The App's Context object
     * @param showError true if you wish to show an error message on the screen if an
     * operation related to FCM fails, false otherwise
     */
    @JvmStatic
    fun setShouldShowError(context: Context, showError: Boolean) {
        getSharedPreferences(context).edit().putBoolean(KEY_SHOW_ERROR, showError).commit()
    }

    /**
     * Resets the values which are maintained in SharedPreferences, such as FCM registration token
     * and related properties. Call this method before triggering a fresh registration. It is safe
     * to call this method any number of times.
     *
     * @param context The App's Context object
     */
    @JvmStatic
    fun clear(context: Context) {
        // Three separate commits, not one atomic write. If the process dies partway, the reset is
        // incomplete.
        setRegistrationTokenInPrefs(context, "")
        setShouldShowError(context, true)
        // Resetting this last still forces registration, because the token is already empty.
        setTokenSyncedWithServer(context, false)
    }
}
