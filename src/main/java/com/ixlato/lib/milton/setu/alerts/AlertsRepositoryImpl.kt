/*
 * Loads alerts through EpicRepository, converts each one into a BridgeAlert, and groups them into
 * a map keyed by the type name resolved with the context. Both public methods share the same
 * mapping and grouping and differ only in whether one patient or several are queried.
 */
package com.ixlato.lib.milton.setu.alerts

import android.content.Context

import com.ixlato.lib.milton.setu.EpicRepository
import com.ixlato.lib.milton.setu.patient.dropdown.toBridgePatient

import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.patient.IWPPatient

import io.reactivex.Single

/**
 * Loads Epic alerts and groups them by their display type name.
 */
class AlertsRepositoryImpl(
        private val context: Context,
        private val epicRepository: EpicRepository
): AlertsRepository {
    override fun getAlertsForPatient(patient: IWPPatient): Single<Map<String, List<BridgeAlert>>> {
        // groupBy keeps keys in first-seen order and keeps source order inside each list. For
        // example, [billing, message, billing] gives two keys, with the billing key holding 2
        // alerts. An empty alert list yields an empty map.
        return epicRepository.getAlertsForPatient(patient).map { alerts ->
            alerts.map(::mapEpicToBridgeAlert).groupBy { it.getTypeName(context) }
        }
    }

    override fun getAlertsForPatients(patients: List<IWPPatient>): Single<Map<String, List<BridgeAlert>>> =
        epicRepository.getAlertsForPatients(patients).map { alerts ->
            alerts.map(::mapEpicToBridgeAlert).groupBy { it.getTypeName(context) }
        }

    private fun mapEpicToBridgeAlert(alert: IWPAlert): BridgeAlert {
        // The patient is converted once here and passed into whichever alert subtype is built
        // below.
        val patient = alert.patient.toBridgePatient(context)
        // Branches are tested top to bottom, so an alert matching more than one interface takes
        // the earliest branch. For appointments, a null appointmentDate gives null date and time
        // strings.
        return when (alert) {
            is IWPBillingBalanceDueAlert -> BridgeAlert.BillingAlert(alert.count, patient)

            is IWPNewMessagesAlert -> BridgeAlert.MessageAlert(
                    alert.count,
                    patient,
                    alert.messageId,
                    alert.messageSubject,
                    alert.providerName
            )

            is IWPUpcomingAppointmentsAlert -> BridgeAlert.AppointmentAlert(
                    patient,
                    alert.appointmentId,
                    alert.appointmentDate?.formattedDate,
                    alert.appointmentDate?.formattedTime,
                    alert.providerName
            )
            // Any other alert type opens the activity Epic provides for it
            else -> BridgeAlert.UncategorizedAlert(
                    patient,
                    WPAPIAlerts.getActivityIntent(context, alert),
                    alert.getDisplayString(context)
            )
        }
    }
}
