/*
 * Models the kinds of alerts shown for a patient, each giving a localized type name and an intent
 * for navigating from the alert. The billing, message and appointment alerts build their intent
 * with the shared list-intent helpers and take its item, which can be null. The uncategorized
 * alert returns the intent it was built with. The type name strings also serve as the map keys
 * that the lookup helpers in BridgeAlertKt use to fetch each kind.
 */
package com.ixlato.lib.milton.setu.alerts

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.R
import com.ixlato.lib.milton.setu.appointments.getEpicAppointmentsListIntent
import com.ixlato.lib.milton.setu.billing.getEpicBillingAccountListIntent
import com.ixlato.lib.milton.setu.messages.getEpicMessageListIntent
import com.ixlato.lib.milton.setu.patient.dropdown.BridgePatient

sealed class BridgeAlert {
    /**
     * The intent to navigate to the alert
     */
    abstract fun getIntent(context: Context): Intent?

    /**
     * The patient that this alert applies to
     */
    abstract val patient: BridgePatient?

    abstract fun getTypeName(context: Context): String

    /**
     * count is optional, and getIntent does not read it or the patient.
     */
    data class BillingAlert(
        val count: Int? = null,
        override val patient: BridgePatient? = null
    ) : BridgeAlert() {

        override fun getTypeName(context: Context) = context.getString(R.string.bridge_alert_billing_name)

        override fun getIntent(context: Context): Intent? {
            return context.getEpicBillingAccountListIntent().item
        }

    }

    /**
     * messageId, messageSubject and providerName are carried as data only, and the intent built
     * below does not depend on them.
     */
    data class MessageAlert(
        val count: Int? = null,
        override val patient: BridgePatient? = null,
        val messageId: String? = null,
        val messageSubject: String? = null,
        val providerName: String? = null

    ) : BridgeAlert() {

        override fun getTypeName(context: Context) = context.getString(R.string.bridge_alert_message_name)

        override fun getIntent(context: Context): Intent? {
            return context.getEpicMessageListIntent().item
        }

    }

    /**
     * The date and time are kept as raw strings, and apptId does not affect the intent.
     */
    data class AppointmentAlert(
        override val patient: BridgePatient? = null,
        val apptId: String? = null,
        val apptDate: String? = null,
        val apptTime: String? = null,
        val providerName: String? = null
    ) : BridgeAlert() {

        override fun getTypeName(context: Context) = context.getString(R.string.bridge_alert_appointment_name)

        override fun getIntent(context: Context): Intent? {
            return context.getEpicAppointmentsListIntent().item
        }

    }

    /**
     * Catch-all alert whose navigation target is supplied by the caller rather than built from a
     * helper.
     */
    data class UncategorizedAlert(
        override val patient: BridgePatient? = null,
        val intent: Intent?,
        val displayString: String? = null
    ) : BridgeAlert() {

        override fun getTypeName(context: Context) = context.getString(R.string.bridge_alert_uncategorized_name)

        /**
         * Returns the constructor intent unchanged, so it is null whenever null was passed in.
         */
        override fun getIntent(context: Context) = intent

    }

}
