/*
 * Wraps MyChart library calls that build intents, returning them as EpicOptional results gated by
 * the library's access checks. The alert helper checks access for the given patient before
 * building anything. The AVS helper builds its intent first and hands it, together with the access
 * result, to hasAccess.
 */
@file:JvmName("EpicAlertsKt")

package com.ixlato.lib.milton.setu.alerts

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.appointments.WPAPIAppointments
import epic.mychart.android.library.api.patient.IWPPatient

fun Context.getEpicAlertActivityIntent(patient: IWPPatient, alert: IWPAlert): EpicOptional<Intent> {
    // When access is denied, getActivityIntent is never called and an empty EpicOptional comes
    // back.
    if (WPAPIAlerts.accessResultForAlerts(patient).hasAccess()) {
        return EpicOptional(WPAPIAlerts.getActivityIntent(this, alert))
    }
    return EpicOptional(null)
}

/**
 * dat is passed through unchanged, and unlike the alert helper, the intent is created before
 * access is evaluated.
 */
fun Context.getEpicAppointmentAVSIntent(dat: String): EpicOptional<Intent> {
    return WPAPIAppointments.makeAppointmentAVSIntent(this, dat).hasAccess(WPAPIAppointments.accessResultForAppointmentAVS())
}
