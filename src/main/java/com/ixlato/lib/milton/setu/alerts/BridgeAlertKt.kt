/*
 * Pulls one kind of alert out of a map keyed by localized type name; the keys must match the
 * strings that each subclass's getTypeName returns. Each helper looks up its key, keeps only
 * instances of the expected subclass, and falls back to an empty list when the key is absent.
 */
@file:JvmName("BridgeAlertKt")

package com.ixlato.lib.milton.setu.alerts

import android.content.Context

import com.ixlato.lib.milton.setu.R

/////////////////////////////////////////////
//
// Map<String, List<BridgeAlert>>
//
/////////////////////////////////////////////

fun Map<String, List<BridgeAlert>>.getBillingAlerts(context: Context) =
    this[context.getString(R.string.bridge_alert_billing_name) ]
        ?.filterIsInstance<BridgeAlert.BillingAlert>()
        ?: emptyList()

/**
 * Any alerts of another kind stored under the message key are silently dropped rather than cast.
 */
fun Map<String, List<BridgeAlert>>.getMessageAlerts(context: Context) =
    this[context.getString(R.string.bridge_alert_message_name)]
        ?.filterIsInstance<BridgeAlert.MessageAlert>()
        ?: emptyList()

fun Map<String, List<BridgeAlert>>.getAppointmentAlerts(context: Context) =
    this[context.getString(R.string.bridge_alert_appointment_name)]
        ?.filterIsInstance<BridgeAlert.AppointmentAlert>()
        ?: emptyList()
