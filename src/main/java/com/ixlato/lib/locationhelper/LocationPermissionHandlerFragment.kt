/*
 * Ties a Fragment to the permission flow, taking request code and permission from the helper and
 * forwarding each outcome to it.
 */
package com.ixlato.lib.locationhelper

import androidx.fragment.app.Fragment
import com.ixlato.lib.component.permissions.DhPermissionHandler

class LocationPermissionHandlerFragment(fragment: Fragment, private val helper: LocationPermissionHelper) :
    DhPermissionHandler(
        fragment,
        helper.requestCode,
        helper.permission
    ) {
    override fun onPermissionGranted() = helper.actionAfterPermissionAccepted()

    override fun onPermissionDenied() = helper.onPermissionDenied()

    /**
     * The rationale dialog's positive button runs performPermissionRequest.
     */
    override fun showRationale() = helper.showRationale { performPermissionRequest() }
}
