package com.ixlato.lib.push.fcm

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import timber.log.Timber

/**
 * FCM Helper
 *
 * Takes care of FCM related tasks such as checking if the device has a registration token and
 * checking Google Play Services availability.
 */
class DhFcmHelper(context: Context) {
    /**
     * Always the application context, set in init.
     */
    private val context: Context
    /**
     * NONE skips locking, so the first access should come from one thread.
     */
    private val gmsAvailability: GoogleApiAvailability by lazy(LazyThreadSafetyMode.NONE) {
        // Get the instance of GoogleApiAvailability
        GoogleApiAvailability.getInstance()
    }

    /**
     * Returns the Google Play Services availability status of the device.
     * @return  One of the following:
     * [SUCCESS], if the connection is successful,
     * [SERVICE_MISSING], if Google Play services is not installed on the device,
     * [SERVICE_UPDATING], if Google Play services is currently being updated on the device,
     * [SERVICE_VERSION_UPDATE_REQUIRED], if Google Play services needs to be updated on the device,
     * [SERVICE_DISABLED], if Google Play services is disabled on the device,
     * [SERVICE_INVALID], if the version of the Google Play Services installed on the device is not recent enough to be used.
     */
    private val isGooglePlayServicesAvailable: Int
        get() = gmsAvailability.isGooglePlayServicesAvailable(context)

    /**
     * Keeping the application context lets the helper outlive the Activity it was created with.
     */
    init {
        // Keep a reference to the Application context only.
        this.context = context.applicationContext
    }

    /**
     * Check if we have registered to FCM yet or not. If not, trigger registration.
     */
    fun performFcmRegistrationCheck() {
        val token = DhFcmPrefs.getRegistrationTokenFromPrefs(context)
        // Only logs whether a token exists, never the token itself.
        Timber.d("FCM Registration Token present: %s", !TextUtils.isEmpty(token))

        // Check if FCM has already been registered or not
        // Also, check if the token is synced with the server
        // If Not, start FCM registration
        if ((TextUtils.isEmpty(token) || !DhFcmPrefs.isTokenSyncedWithServer(context))) {
            startRegistration()
        }
    }

    /**
     * Clears the stored token state and triggers a fresh registration. Can be used to register this
     * token to your server if by any chance token registration failed or the token wasn't registered
     * in the first place, due to which this app cannot receive push notifications/FCM data pushes.
     *
     *
     * If there is a problem with the Google Play Services on the device, you should check the result
     * of [.checkGooglePlayServices] and notify the user.
     */
    fun updatePushToken() {
        // Clearing first empties the token, so the check below always starts registration.
        DhFcmPrefs.clear(context)
        performFcmRegistrationCheck()
    }

    /**
     * Checks that Google Play Services are available on the device and up-to-date, and returns true
     * if so.
     *
     *
     * Otherwise false is returned. For the following error codes an error dialog of
     * GoogleApiAvailability is shown so the user can resolve the issue:
     *
     *  * [ConnectionResult.SERVICE_MISSING]
     *  * [ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED]
     *  * [ConnectionResult.SERVICE_DISABLED]
     *
     *
     * It should only be called from the foreground activity.
     *
     * @param activity The current foreground [Activity] object
     * @param dialogCancelListener If non-null, will be executed if the user cancels the dialog.
     */
    fun checkGooglePlayServices(activity: Activity, dialogCancelListener: DialogInterface.OnCancelListener?): Boolean {
        // Check and get the availability status
        val status = isGooglePlayServicesAvailable

        // Action always required to be taken, when available = false
        if (status != ConnectionResult.SUCCESS) {

            // Check if the error can be resolved by the user; only then take an action
            if (status == ConnectionResult.SERVICE_MISSING
                    || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    || status == ConnectionResult.SERVICE_DISABLED) {

                // Ask the user to take action
                gmsAvailability.getErrorDialog(activity, status, GMS_ERROR_REQUEST_CODE, dialogCancelListener).show()
            }

            // Every status other than SUCCESS returns false, whether or not a dialog was shown.
            return false
        }

        // available
        return true
    }

    /**
     * Checks that Google Play Services are available on the device and up-to-date.
     *
     * @return null if available, otherwise a [PendingIntent] from GoogleApiAvailability
     * to resolve the error.
     */
    fun checkGooglePlayServices(): PendingIntent? {
        // Check and get the availability status
        val status = isGooglePlayServicesAvailable

        // Action always required to be taken, when available = false
        if (status != ConnectionResult.SUCCESS) {
            return gmsAvailability.getErrorResolutionPendingIntent(context, status, GMS_ERROR_REQUEST_CODE)
        }

        // Null means the status was SUCCESS.
        return null
    }

    /**
     * Starts the service performing the FCM registration.
     */
    private fun startRegistration() {
        // Start the service
        DhFcmRegistrationService.start(context)
    }

    companion object {
        // The GMS request code to use when asking the user to take a resolution that involves an
        // Activity for the result.
        const val GMS_ERROR_REQUEST_CODE = 1985
    }
}
