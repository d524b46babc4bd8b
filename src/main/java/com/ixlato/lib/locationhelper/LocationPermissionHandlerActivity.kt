/*
 * Connects an activity-based permission handler to the location helper, whose request code and
 * permission it uses. It forwards grant and denial to the helper and retries the request once the
 * helper's rationale block runs.
 */
package com.ixlato.lib.locationhelper

import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.component.permissions.DhPermissionHandler

class LocationPermissionHandlerActivity(activity: AppCompatActivity,
                                        private val helper: LocationPermissionHelper) : DhPermissionHandler(activity, helper.requestCode, helper.permission) {

    override fun onPermissionGranted() {
        helper.actionAfterPermissionAccepted()
    }

    override fun onPermissionDenied() {
        helper.onPermissionDenied()
    }

    override fun showRationale() {
        helper.showRationale {
            performPermissionRequest()
        }
    }
}
