/*
 * Ties a Conductor Controller to the permission flow, taking request code and permission from the
 * helper and forwarding each outcome to it.
 */
package com.ixlato.lib.locationhelper

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.permissions.DhPermissionHandler

class LocationPermissionHandlerController(controller: Controller, private val helper: LocationPermissionHelper) :
    DhPermissionHandler(
        controller,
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
