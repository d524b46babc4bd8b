/*
 * Implements EpicIntentProvider by delegating each method to a Context extension function imported
 * from a per-feature package, such as appointments, billing or messages. No method adds logic of
 * its own: arguments are forwarded unchanged and the extension's EpicOptional is returned as is.
 * Whether an intent is present or empty is decided entirely inside those extensions. Adding a
 * feature therefore means declaring it on the interface, writing the extension in its own package
 * and adding a one-line override here that calls it on context.
 */
package com.ixlato.lib.milton.setu

import android.content.Context
import android.content.Intent
import com.ixlato.lib.milton.setu.accountsettings.getEpicAccountSettingsIntent
import com.ixlato.lib.milton.setu.alerts.getEpicAlertActivityIntent
import com.ixlato.lib.milton.setu.alerts.getEpicAppointmentAVSIntent
import com.ixlato.lib.milton.setu.appointments.getEpicAppointmentsListIntent
import com.ixlato.lib.milton.setu.appointments.getEpicECheckInIntent
import com.ixlato.lib.milton.setu.appointments.getEpicFutureAppointmentDetailIntent
import com.ixlato.lib.milton.setu.appointments.getEpicOnDemandVideoVisitIntent
import com.ixlato.lib.milton.setu.appointments.getEpicSchedulingIntent
import com.ixlato.lib.milton.setu.billing.getEpicBillingAccountListIntent
import com.ixlato.lib.milton.setu.billing.getEpicBillingEstimatesIntent
import com.ixlato.lib.milton.setu.documentcenter.getEpicDocumentCenterIntent
import com.ixlato.lib.milton.setu.education.getEpicEducationIntent
import com.ixlato.lib.milton.setu.evisit.getEpicEvistIntent
import com.ixlato.lib.milton.setu.familyaccess.getEpicFamilyAccessIntent
import com.ixlato.lib.milton.setu.healthreminders.getEpicHealthRemindersIntent
import com.ixlato.lib.milton.setu.healthsummary.getEpicHealthSummaryIntent
import com.ixlato.lib.milton.setu.insurance.getEpicInsuranceIntent
import com.ixlato.lib.milton.setu.letters.getEpicLettersIntent
import com.ixlato.lib.milton.setu.medications.getEpicMedicationsIntent
import com.ixlato.lib.milton.setu.messages.getEpicComposeCustomerServiceMessageIntent
import com.ixlato.lib.milton.setu.messages.getEpicComposeMessageIntent
import com.ixlato.lib.milton.setu.messages.getEpicMessageDetailsIntent
import com.ixlato.lib.milton.setu.messages.getEpicMessageListIntent
import com.ixlato.lib.milton.setu.onmyway.getEpicOnMyWayIntent
import com.ixlato.lib.milton.setu.premiumbilling.getEpicPremiumBillingIntent
import com.ixlato.lib.milton.setu.questionnaires.getEpicQuestionnairesIntent
import com.ixlato.lib.milton.setu.shareeverywhere.getEpicShareEverywhereIntent
import com.ixlato.lib.milton.setu.springboard.getEpicSpringboardIntent
import com.ixlato.lib.milton.setu.symptomchecker.getEpicSymtomCheckerIntent
import com.ixlato.lib.milton.setu.testresults.getEpicTestResultDetailsIntent
import com.ixlato.lib.milton.setu.testresults.getEpicTestResultsIntent
import com.ixlato.lib.milton.setu.todo.getEpicToDoIntent
import com.ixlato.lib.milton.setu.trackmyhealth.getEpicTrackMyHealthIntent
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.general.IWPProvider
import epic.mychart.android.library.api.geolocation.IWPAppointment
import epic.mychart.android.library.api.patient.IWPPatient

/**
 * Holds context for the object's whole lifetime and uses it as the receiver of every extension
 * call.
 */
class EpicIntentProviderImpl(private val context: Context) : EpicIntentProvider {

    /**
     * No access check happens in this class; any check lives in getEpicAccountSettingsIntent.
     */
    override fun getAccountSettingsIntent(): EpicOptional<Intent> =
        context.getEpicAccountSettingsIntent()

    /**
     * patient and alert are forwarded in the same order to the alerts package extension.
     */
    override fun getAlertActivityIntent(
        patient: IWPPatient,
        alert: IWPAlert,
    ): EpicOptional<Intent> =
        context.getEpicAlertActivityIntent(patient, alert)

    /**
     * This appointment-related extension is imported from the alerts package, not from
     * appointments like the other appointment intents.
     */
    override fun getAppointmentAVSIntent(dat: String): EpicOptional<Intent> =
        context.getEpicAppointmentAVSIntent(dat)

    override fun getAppointmentsListIntent(): EpicOptional<Intent> =
        context.getEpicAppointmentsListIntent()

    /**
     * Kotlin picks between this and the next override by argument type; each calls the
     * getEpicECheckInIntent extension with the matching parameter.
     */
    override fun getECheckInIntent(csn: String): EpicOptional<Intent> =
        context.getEpicECheckInIntent(csn)

    override fun getECheckInIntent(appointment: IWPAppointment): EpicOptional<Intent> =
        context.getEpicECheckInIntent(appointment)

    override fun getFutureAppointmentDetailIntent(csn: String): EpicOptional<Intent> =
        context.getEpicFutureAppointmentDetailIntent(csn)

    override fun getOnDemandVideoVisitIntent(): EpicOptional<Intent> =
        context.getEpicOnDemandVideoVisitIntent()

    /**
     * Single-expression delegation, the same pattern as the multi-line overrides around it.
     */
    override fun getSchedulingIntent(): EpicOptional<Intent> = context.getEpicSchedulingIntent()

    override fun getBillingAccountListIntent(): EpicOptional<Intent> =
        context.getEpicBillingAccountListIntent()

    override fun getBillingEstimatesIntent(): EpicOptional<Intent> =
        context.getEpicBillingEstimatesIntent()

    /**
     * Delegates to the documentcenter package extension.
     */
    override fun getDocumentCenterIntent(): EpicOptional<Intent> =
        context.getEpicDocumentCenterIntent()

    override fun getEducationIntent(): EpicOptional<Intent> =
        context.getEpicEducationIntent()

    /**
     * The interface name getEvisitIntent maps to the extension getEpicEvistIntent in the evisit
     * package, so search for that spelling when following the call.
     */
    override fun getEvisitIntent(): EpicOptional<Intent> =
        context.getEpicEvistIntent()

    override fun getHealthRemindersIntent(): EpicOptional<Intent> =
        context.getEpicHealthRemindersIntent()

    override fun getFamilyAccessIntent(): EpicOptional<Intent> =
        context.getEpicFamilyAccessIntent()

    override fun getHealthSummaryIntent(): EpicOptional<Intent> =
        context.getEpicHealthSummaryIntent()

    override fun getInsuranceIntent(): EpicOptional<Intent> =
        context.getEpicInsuranceIntent()

    override fun getLettersIntent(): EpicOptional<Intent> =
        context.getEpicLettersIntent()

    override fun getMedicationsIntent(): EpicOptional<Intent> =
        context.getEpicMedicationsIntent()

    /**
     * This method and the three after it all delegate to extensions in the messages package.
     */
    override fun getComposeCustomerServiceMessageIntent(): EpicOptional<Intent> =
        context.getEpicComposeCustomerServiceMessageIntent()

    override fun getComposeMessageIntent(): EpicOptional<Intent> =
        context.getEpicComposeMessageIntent()

    /**
     * Forwards the provider so the compose screen is addressed to it; the no-argument overload
     * above leaves it open.
     */
    override fun getComposeMessageIntent(provider: IWPProvider): EpicOptional<Intent> =
        context.getEpicComposeMessageIntent(provider)

    /**
     * messageId passes through unchanged; nothing here checks whether it is empty.
     */
    override fun getMessageDetailsIntent(messageId: String): EpicOptional<Intent> =
        context.getEpicMessageDetailsIntent(messageId)

    override fun getMessageListIntent(): EpicOptional<Intent> = context.getEpicMessageListIntent()

    override fun getOnMyWayIntent(): EpicOptional<Intent> = context.getEpicOnMyWayIntent()

    /**
     * Delegates to the premiumbilling package, separate from the billing package used by the two
     * billing methods above.
     */
    override fun getPremiumBillingIntent(): EpicOptional<Intent> =
        context.getEpicPremiumBillingIntent()

    override fun getQuestionnairesIntent(): EpicOptional<Intent> =
        context.getEpicQuestionnairesIntent()

    override fun getShareEverywhereIntent(): EpicOptional<Intent> =
        context.getEpicShareEverywhereIntent()

    override fun getSpringboardIntent(): EpicOptional<Intent> = context.getEpicSpringboardIntent()

    /**
     * Maps to the extension getEpicSymtomCheckerIntent in the symptomchecker package.
     */
    override fun getSymptomCheckerIntent(): EpicOptional<Intent> = context.getEpicSymtomCheckerIntent()

    override fun getTestResultsIntent(): EpicOptional<Intent> = context.getEpicTestResultsIntent()

    /**
     * orderId is forwarded as is to the testresults package extension, the same package as
     * getTestResultsIntent.
     */
    override fun getTestResultDetailsIntent(orderId: String): EpicOptional<Intent> =
        context.getEpicTestResultDetailsIntent(orderId)

    override fun getToDoIntent(): EpicOptional<Intent> = context.getEpicToDoIntent()

    /**
     * Last delegation; the interface and this class must stay in step, since every abstract method
     * needs an override here.
     */
    override fun getTrackMyHealthIntent(): EpicOptional<Intent> = context.getEpicTrackMyHealthIntent()
}
