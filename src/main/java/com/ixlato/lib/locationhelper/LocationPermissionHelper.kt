package com.ixlato.lib.locationhelper

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.permissions.DhPermissionUtils

/**
 * This handles all the permission request boilerplate to launch location permission requests.
 */
class LocationPermissionHelper(
    private val context: Context,
    private val accuracy: DhLocationHelper.Accuracy,
    val requestCode: Int,
    private val permissionRational: String,
    val actionAfterPermissionAccepted: () -> Unit
) {
    /**
     * Derived from accuracy, so the requested permission always matches the chosen accuracy level.
     */
    val permission: String
        get() = accuracy.permission

    /**
     * Show a dialog offering to open the settings to grant location permission.
     */
    fun onPermissionDenied() {
        // The negative button has no listener, so it just dismisses. Only the positive button
        // leaves the app for the settings screen.
        AlertDialog.Builder(context)
            .setTitle(R.string.dh_permission_error_title)
            .setMessage(permissionRational)
            .setNegativeButton(R.string.dh_permission_btn_negative, null)
            .setPositiveButton(R.string.dh_permission_btn_positive) { _, _ ->
                context.startActivity(
                    DhPermissionUtils.getLaunchSettingsIntent(context)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                )
            }
            .show()
    }

    /**
     * Display a dialog telling the user they need to grant permission with a button to actually do
     * so.
     */
    fun showRationale(performPermissionRequest: () -> Unit) {
        // The negative button only dismisses, so the permission is not requested again unless the
        // user taps the positive button.
        AlertDialog.Builder(context)
            .setTitle(R.string.dh_permission_error_title)
            .setMessage(permissionRational)
            .setNegativeButton(R.string.dh_permission_btn_negative, null)
            .setPositiveButton(R.string.dh_permission_btn_positive) { _, _ -> performPermissionRequest() }
            .show()
    }
}
