/*
 * Wraps the location permission request and the fused location fetch for a host that is an
 * activity, a fragment or a Conductor controller. The init block picks a host-specific permission
 * handler and gives it a LocationPermissionHelper that carries the fetch logic built in initHelper
 * as a block. startLocationRequest records useRx, optionally checks GPS, then asks the handler for
 * permission. The host must forward permission results through onRequestPermissionsResult. The
 * fetch block creates the client lazily, applies the mock settings, then either reads the last
 * location or registers for updates, and delivers each location to the type's listener and, if
 * enabled, to Rx2Bus.
 */
package com.ixlato.lib.locationhelper

import android.content.Context
import android.location.Location
import androidx.annotation.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.permissions.DhPermissionHandler
import com.ixlato.lib.locationhelper.rx.LastLocationUpdated
import com.ixlato.lib.locationhelper.rx.LocationUpdated
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

/**
 * The public constructors each pass exactly one non-null host, which decides the branch taken in
 * init.
 */
class DhLocationHelper private constructor(activity: AppCompatActivity?,
                                           fragment: Fragment?,
                                           controller: Controller?,
                                           permissionRequestCode: Int,
                                           permissionRational: String,
                                           type: Type) {

    companion object {
        const val PERMISSION_REQUEST_CODE_DEFAULT = 7205
    }

    /**
     * Assigned in whichever init branch matches the host, before initHelper uses it.
     */
    private val context: Context
    private val permissionHandler: DhPermissionHandler

    /**
     * Created on the first run of the fetch block and reused by later runs and by
     * stopLocationUpdates.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Kept so that stopLocationUpdates can remove the same callback that was registered.
     */
    private var locationCallback: LocationCallback? = null
    private var mockLocation: Location? = null
    /**
     * Records whether mock mode was last switched on, so it is switched off only once after a mock
     * location is cleared.
     */
    private var mockMode: Boolean = false
    /**
     * Overwritten by each startLocationRequest call and read when results arrive, so the latest
     * call's value applies to every later update.
     */
    private var useRx: Boolean = false

    @JvmOverloads
    constructor(activity: AppCompatActivity,
                @Size(min = 10) permissionRational: String,
                type: Type,
                permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT) : this(activity, null, null, permissionRequestCode, permissionRational, type)

    @JvmOverloads
    constructor(fragment: Fragment,
                @Size(min = 10) permissionRational: String,
                type: Type,
                permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT)
            : this(null, fragment, null, permissionRequestCode, permissionRational, type)

    @JvmOverloads
    constructor(controller: Controller,
                @Size(min = 10) permissionRational: String,
                type: Type,
                permissionRequestCode: Int = PERMISSION_REQUEST_CODE_DEFAULT)
            : this(null, null, controller, permissionRequestCode, permissionRational, type)

    init {
        // The branches are checked in order: activity, then fragment, then controller.
        permissionHandler = when {
            activity != null -> {
                context = activity
                LocationPermissionHandlerActivity(activity, initHelper(context, permissionRequestCode, permissionRational, type))
            }

            fragment != null -> {
                context = fragment.requireContext()
                LocationPermissionHandlerFragment(fragment, initHelper(context, permissionRequestCode, permissionRational, type))
            }

            controller != null -> {
                // Throws if the controller is not attached to an activity at construction time.
                context = controller.activity!!
                LocationPermissionHandlerController(controller, initHelper(context, permissionRequestCode, permissionRational, type))
            }

            else -> throw IllegalArgumentException("Error need to provider an Activity, Fragment or Controller")
        }
    }

    private fun initHelper(context: Context,
                           permissionRequestCode: Int,
                           permissionRational: String,
                           type: Type): LocationPermissionHelper {
        // The block captures type and the helper's fields, so it sees the mock location and useRx
        // as they are when it runs, not when it is built.
        return LocationPermissionHelper(context, type.accuracy, permissionRequestCode, permissionRational) {
            if (fusedLocationClient == null) {
                fusedLocationClient = FusedLocationProviderClient(context)
            }

            // Mock mode is turned on only if a mock location was set before this action runs,
            // and turned off again once that mock location has been cleared.
            val currentMock = mockLocation
            if (currentMock != null) {
                fusedLocationClient?.setMockMode(true)
                fusedLocationClient?.setMockLocation(currentMock)
            } else if (mockMode) {
                fusedLocationClient?.setMockMode(false)
            }
            // Example: after setMockLocation(loc) and one run, mockMode is true. After
            // setMockLocation(null) and another run, setMockMode(false) is called once, and
            // mockMode becomes false.
            mockMode = currentMock != null

            // A Last type attaches a fresh one-shot listener on each run. An Updating type
            // registers for repeated results.
            when (type) {
                is Type.Last -> fusedLocationClient?.lastLocation?.addOnCompleteListener {
                    // The result is null when no location is known, and a failed task has none.
                    // Then neither the listener nor the bus gets an event.
                    if (it.isSuccessful) it.result?.let { location ->
                        type.listener.onLastLocationFetched(location)

                        if (useRx) {
                            Rx2Bus.getInstance().post(LastLocationUpdated(location.latitude, location.longitude))
                        }
                    }
                }

                is Type.Updating -> {
                    // The callback is built only on the first Updating run. Later runs register
                    // that same callback again.
                    if (locationCallback == null) {
                        locationCallback = object : LocationCallback() {
                            override fun onLocationResult(locationResult: LocationResult?) {
                                super.onLocationResult(locationResult)

                                // Results that carry no last location are skipped.
                                locationResult?.lastLocation?.let { location ->
                                    type.listener.onLocationUpdated(location)

                                    if (useRx) {
                                        Rx2Bus.getInstance().post(LocationUpdated(location.latitude, location.longitude))
                                    }

                                }
                            }
                        }
                    }

                    locationCallback?.let {
                        fusedLocationClient?.requestLocationUpdates(type.locationRequest, it, null)
                    }
                }
            }
        }
    }

    /**
     * Must be called by the host so the handler can react to the user's answer.
     */
    fun onRequestPermissionsResult(requestCode: Int,
                                   permissions: Array<String>,
                                   grantResults: IntArray) {
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * @param useRx if true the location will be send over rx
     */
    @JvmOverloads
    fun startLocationRequest(useRx: Boolean = false,
                             checkGpsStatus: Boolean = true) {
        this.useRx = useRx

        // When GPS is off, checkGpsStatus shows a dialog and returns false, so no permission
        // request is made. The caller must start again after the user turns GPS on.
        if (!checkGpsStatus || DhLocationHelperUtils.checkGpsStatus(context)) {
            permissionHandler.requestPermission()
        }
    }

    fun stopLocationUpdates() {
        // For a Last type no callback exists, so this does nothing.
        locationCallback?.let {
            fusedLocationClient?.removeLocationUpdates(it)
        }
    }

    enum class Accuracy(@Size(min = 1) val permission: String) {
        /**
         * Each value holds the platform permission name that is requested for that accuracy.
         */
        COARSE(permission = "android.permission.ACCESS_COARSE_LOCATION"),
        FINE(permission = "android.permission.ACCESS_FINE_LOCATION")
    }

    sealed class Type(val accuracy: Accuracy) {

        class Last(accuracy: Accuracy,
                   val listener: LastLocationListener) : Type(accuracy)

        /**
         * When no request is given, LocationRequest.create() supplies the default update settings.
         */
        class Updating(accuracy: Accuracy,
                       val listener: UpdatingLocationListener,
                       val locationRequest: LocationRequest = LocationRequest.create()) : Type(accuracy)
    }

    interface LastLocationListener {
        fun onLastLocationFetched(location: Location)
    }

    interface UpdatingLocationListener {
        fun onLocationUpdated(newLocation: Location)
    }

    /**
     * Set location for Mock Request
     **/
    fun setMockLocation(mockLocation: Location?) {
        // Applied only on the next run of the fetch block. Updates that are already registered are
        // not changed.
        this.mockLocation = mockLocation
    }
}
