/*
 * Wraps the callback-based WPAPIAlerts queries as RxJava Singles. Each factory calls the SDK only
 * when the Single is subscribed to, and passes it an AlertsCallbackEmitter. That emitter turns the
 * SDK's success or failure callback into the Single's success or error.
 */
package com.ixlato.lib.milton.setu.alerts

import android.content.Context

import androidx.annotation.CheckResult

import com.ixlato.lib.milton.setu.EpicThrowable

import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.patient.IWPPatient

import io.reactivex.Single
import io.reactivex.SingleEmitter

object RxEpicAlerts {

    @CheckResult
    fun getAlertsForPatient(context: Context, patient: IWPPatient): Single<List<IWPAlert>> =
        Single.create { singleEmitter ->
            try {
                // If the SDK call itself throws, the catch below delivers the exception as the
                // Single's error instead of letting it escape create.
                WPAPIAlerts.getAlertsForPatient(
                    context,
                    patient,
                    AlertsCallbackEmitter(singleEmitter)
                )
            } catch (ex: Exception) {
                singleEmitter.onError(ex)
            }
        }

    /**
     * This works the same way as the single-patient query, but the failure callback still names
     * only one patient.
     */
    @CheckResult
    fun getAlertsForPatients(
        context: Context,
        patients: List<IWPPatient>
    ): Single<List<IWPAlert>> =
        Single.create { singleEmitter ->
            try {
                WPAPIAlerts.getAlertsForPatients(
                    context,
                    patients,
                    AlertsCallbackEmitter(singleEmitter)
                )
            } catch (ex: Exception) {
                singleEmitter.onError(ex)
            }
        }

    class AlertsCallbackEmitter(private val singleEmitter: SingleEmitter<List<IWPAlert>>) :
        WPAPIAlerts.IWPAlertsCallback {

        override fun onAlertsReceived(alerts: List<IWPAlert>?) {
            // A null alert list is emitted as an empty list, so subscribers never receive null.
            singleEmitter.onSuccess(alerts ?: emptyList())
        }

        override fun onAlertsFailed(patient: IWPPatient?, error: WPError?) {
            // The SDK error and the patient it concerns, either possibly null, are carried
            // together in an EpicThrowable.
            singleEmitter.onError(EpicThrowable(error, patient))
        }
    }
}
