/*
 * Adapts WPAPIAppointmentLocationManager and the library singleton for Kotlin callers by turning
 * lambdas into the library's callback interfaces. Every call forwards directly to the library, and
 * this object keeps no state of its own.
 */
package com.ixlato.lib.milton.setu.geolocation

import android.content.Context

import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAPIMyChartLibrary
import epic.mychart.android.library.api.geolocation.IWPAppointment
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager

object RxEpicAppointmentLocationManager {
    fun hasAccess(context: Context): Boolean {
        val accessResult =
            WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context)
        return accessResult.hasAccess()
    }

    /**
     * The lambda becomes an IWPMonitoredAppointmentUpdateCallback through its SAM constructor, and
     * the updated appointment arrives through that callback rather than as a return value.
     */
    fun requestUpdate(
        context: Context,
        onUpdateFinished: (appointment: IWPAppointment) -> Unit,
    ): Unit =
        WPAPIAppointmentLocationManager
            .requestUpdateForMonitoredAppointment(
                context,
                WPAPIAppointmentLocationManager.IWPMonitoredAppointmentUpdateCallback(onUpdateFinished)
            )

    fun getCurrentMonitoredAppointment(context: Context): IWPAppointment =
        WPAPIAppointmentLocationManager.getCurrentMonitoredAppointment(context)

    fun setAppointmentArrivalCallback(
        callback: (context: Context, appointment: IWPAppointment) -> Unit
    ) {
        // If getMyChartLibrary returns null, the safe call skips registration, so the callback is
        // silently dropped.
        WPAPIMyChartLibrary.getMyChartLibrary()
            ?.setAppointmentArrivalCallback(
                WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback(callback)
            )
    }
}
