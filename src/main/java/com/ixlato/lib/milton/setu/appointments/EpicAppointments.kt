package com.ixlato.lib.milton.setu.appointments

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.appointments.WPAPIAppointments
import epic.mychart.android.library.api.geolocation.IWPAppointment
import epic.mychart.android.library.api.patient.IWPPatient
import epic.mychart.android.library.api.patient.WPAPIPatientManager

import java.util.Date

import timber.log.Timber

/**
 * Gets the appointments list intent
 */
fun Context.getEpicAppointmentsListIntent(): EpicOptional<Intent> {
    // Whether the intent may be used is decided by hasAccess from the appointments list access result.
    val intent = WPAPIAppointments.makeAppointmentsListIntent(this)
    val result = WPAPIAppointments.accessResultForAppointmentsList()
    return intent.hasAccess(result)
}

/**
 * Gets the eCheckin intent
 *
 * @param csn the Epic CSN which is eCheckIn-eligible
 */
@Suppress("DEPRECATION")
fun Context.getEpicECheckInIntent(csn: String): EpicOptional<Intent> {
    return try {
        val intent = WPAPIAppointments.makeECheckInIntent(this, csn, false)
        val result = WPAPIAppointments.accessResultForECheckIn()
        intent.hasAccess(result)
    } catch (ex: Throwable) {
        Timber.e(ex, "Error calling method on versions older than 9.1.x, falling back to creating an appointment since only the csn is used out of it")
        // The fallback builds a minimal appointment for the current patient. As the log says, only
        // its csn is read, so the other fields need no real data.
        getEpicECheckInIntent(object : IWPAppointment {
            override fun getPatient(): IWPPatient {
                return WPAPIPatientManager.getCurrentPatient()
            }

            override fun getCsn(): String {
                return csn
            }

            override fun getStartTime(): Date {
                // Start and display times are both the moment of the call.
                return Date()
            }

            override fun getDisplayTime(): Date {
                return Date()
            }
        })
    }
}

/**
 * Gets the eCheckin intent
 *
 * @param appointment the appointment which is eCheckIn-eligible
 */
fun Context.getEpicECheckInIntent(appointment: IWPAppointment): EpicOptional<Intent> {
    val intent = WPAPIAppointments.makeECheckInIntent(this, appointment)
    val result = WPAPIAppointments.accessResultForECheckIn()
    return intent.hasAccess(result)
}

/**
 * Gets the future appointment detail intent
 *
 * @param csn the Epic CSN which is future-appointment-eligible
 */
fun Context.getEpicFutureAppointmentDetailIntent(csn: String): EpicOptional<Intent> {
    val intent = WPAPIAppointments.makeFutureAppointmentDetailIntent(this, csn)
    val result = WPAPIAppointments.accessResultForFutureAppointment()
    return intent.hasAccess(result)
}


// region Scheduling API
/**
 * Gets the on demand video visit intent
 */
fun Context.getEpicOnDemandVideoVisitIntent(): EpicOptional<Intent> {
    val intent = WPAPIAppointments.makeOnDemandVideoVisitIntent(this)
    val result = WPAPIAppointments.accessResultForOnDemandVideoVisit()
    return intent.hasAccess(result)
}

/**
 * Get the scheduling intent
 */
fun Context.getEpicSchedulingIntent(): EpicOptional<Intent> {
    val intent = WPAPIAppointments.makeSchedulingIntent(this)
    val result = WPAPIAppointments.accessResultForScheduling()
    return intent.hasAccess(result)
}
