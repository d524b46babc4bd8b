/*
 * Provides two helpers for the location flow: rationale text that names the app, and a check that
 * the GPS provider is on. When it is off, a dialog offers to open the system location settings.
 */
package com.ixlato.lib.locationhelper

import com.ixlato.lib.locationhelper.R

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.permissions.DhPermissionUtils

object DhLocationHelperUtils {

    /**
     * @param context The Context.
     * @return The rational for when the user does not grant the permission.
     */
    @JvmStatic
    fun getRationalSortedBy(context: Context): String {
        // Formats the rationale string resource with the application name as its argument.
        return context.getString(
                R.string.dh_location_helper_permission_rational_sort,
                DhPermissionUtils.getApplicationName(context)
        )
    }

    /**
     * Only the GPS provider is checked, so a device that locates only through other providers
     * still counts as off here.
     */
    fun checkGpsStatus(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dh_location_helper_title))
                    .setMessage(context.getString(R.string.dh_location_helper_dialog))
                    .setNegativeButton(context.getString(R.string.dh_location_helper_cancel), null)
                    .setPositiveButton(context.getString(R.string.dh_location_helper_enable)) { _, _ ->
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .show()

            // Returns as soon as the dialog is shown. It does not wait for the user's choice.
            return false
        }

        return true
    }
}
