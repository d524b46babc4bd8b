/*
 * Declares the intents that open each MyChart feature screen. Every method returns an
 * EpicOptional<Intent>, so callers must handle an empty result rather than start an activity
 * directly. Methods that take arguments pass identifiers or library objects that select a specific
 * item, such as an appointment, message, provider, alert or test order.
 */
package com.ixlato.lib.milton.setu

import android.content.Intent
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.general.IWPProvider
import epic.mychart.android.library.api.geolocation.IWPAppointment
import epic.mychart.android.library.api.patient.IWPPatient

interface EpicIntentProvider {

    fun getAccountSettingsIntent(): EpicOptional<Intent>

    fun getAlertActivityIntent(patient: IWPPatient, alert: IWPAlert): EpicOptional<Intent>

    /**
     * dat is a plain string with no format enforced at this level.
     */
    fun getAppointmentAVSIntent(dat: String): EpicOptional<Intent>

    fun getAppointmentsListIntent(): EpicOptional<Intent>

    /**
     * Overloaded with the next method, so a check-in can be requested either by a csn string or by
     * an IWPAppointment object.
     */
    fun getECheckInIntent(csn: String): EpicOptional<Intent>

    fun getECheckInIntent(appointment: IWPAppointment): EpicOptional<Intent>

    fun getFutureAppointmentDetailIntent(csn: String): EpicOptional<Intent>

    fun getOnDemandVideoVisitIntent(): EpicOptional<Intent>

    fun getSchedulingIntent(): EpicOptional<Intent>

    fun getBillingAccountListIntent(): EpicOptional<Intent>

    fun getBillingEstimatesIntent(): EpicOptional<Intent>

    fun getDocumentCenterIntent(): EpicOptional<Intent>

    fun getEducationIntent(): EpicOptional<Intent>

    fun getEvisitIntent(): EpicOptional<Intent>

    fun getHealthRemindersIntent(): EpicOptional<Intent>

    fun getFamilyAccessIntent(): EpicOptional<Intent>

    fun getHealthSummaryIntent(): EpicOptional<Intent>

    fun getInsuranceIntent(): EpicOptional<Intent>

    fun getLettersIntent(): EpicOptional<Intent>

    fun getMedicationsIntent(): EpicOptional<Intent>

    fun getComposeCustomerServiceMessageIntent(): EpicOptional<Intent>

    fun getComposeMessageIntent(): EpicOptional<Intent>

    /**
     * Overload of the no-argument compose method that addresses the message to a given provider.
     */
    fun getComposeMessageIntent(provider: IWPProvider): EpicOptional<Intent>

    fun getMessageDetailsIntent(messageId: String): EpicOptional<Intent>

    fun getMessageListIntent(): EpicOptional<Intent>

    fun getOnMyWayIntent(): EpicOptional<Intent>

    fun getPremiumBillingIntent(): EpicOptional<Intent>

    fun getQuestionnairesIntent(): EpicOptional<Intent>

    fun getShareEverywhereIntent(): EpicOptional<Intent>

    fun getSpringboardIntent(): EpicOptional<Intent>

    fun getSymptomCheckerIntent(): EpicOptional<Intent>

    fun getTestResultsIntent(): EpicOptional<Intent>

    /**
     * orderId selects one result; the no-argument method above opens the whole list.
     */
    fun getTestResultDetailsIntent(orderId: String): EpicOptional<Intent>

    fun getToDoIntent(): EpicOptional<Intent>

    fun getTrackMyHealthIntent(): EpicOptional<Intent>
}
