package com.ixlato.lib.milton.setu.deeplink

import android.content.Intent
import com.ixlato.lib.milton.setu.EpicIntentProvider
import com.ixlato.lib.milton.setu.EpicOptional
import timber.log.Timber

/**
 * protocol is the scheme placed before ://epic/ when building candidate links; epicIntentProvider
 * supplies every feature intent.
 */
class EpicDeepLinker(private val protocol: String, private val epicIntentProvider: EpicIntentProvider) {

    /**
     * Each linkPath is the last segment of a supported link, and all paths are distinct, so at
     * most one constant can match. Adding a feature needs both a constant here and a branch in
     * getDeepLinkIntent; without the branch, the link falls to the empty result.
     */
    private enum class EpicLink(val linkPath: String) {
        ACCOUNT_SETTINGS("account_settings"),
        APPOINTMENTS("appointments"),
        VIDEO_VISIT("video_visit"),
        SCHEDULING("scheduling"),
        BILLING("billing"),
        ESTIMATES("estimates"),
        DOCUMENTS("documents"),
        EDUCATION("education"),
        E_VISITS("evisit"),
        HEALTH_REMINDERS("health_reminders"),
        FAMILY_ACCESS("family_access"),
        HEALTH_SUMMARY("health_summary"),
        INSURANCE("insurance"),
        LETTERS("letters"),
        MEDICATIONS("medications"),
        CUSTOMER_SERVICE_MESSAGE("customer_service_message"),
        COMPOSE_MESSAGE("compose_messages"),
        MESSAGES("messages"),
        ON_MY_WAY("on_my_way"),
        PREMIUM_BILLING("premium_billing"),
        QUESTIONNAIRES("questionnaires"),
        SHARE_EVERYWHERE("share_everywhere"),
        SPRINGBOARD("springboard"),
        SYMPTOM_CHECKER("symptom_checker"),
        TEST_RESULTS("test_results"),
        TODO("todo"),
        TRACK_MY_HEALTH("track_my_health")
    }

    companion object {
        /**
         * Fixed host segment of every supported link, between the protocol and the path.
         */
        private const val domain = "epic"
        /**
         * The prefix is joined directly with a feature name, so the trailing space gives messages
         * such as "User does not have access to Billing".
         */
        private const val NO_ACCESS_ERROR_TEMPLATE = "User does not have access to "
    }

    /**
     * Returns an EpicOptional whose item is null both when the link is unknown and when the
     * provider grants no access; the result alone doesn't tell these cases apart, only the logs
     * do.
     */
    fun getDeepLinkIntent(link: String): EpicOptional<Intent> {
        Timber.d("Deeplink provided: $link")
        val epicLink = EpicLink.values().firstOrNull { buildUri(it.linkPath) == link }
        // The when has a branch for every constant, so the else branch is reached only for a null
        // epicLink.
        return when (epicLink) {
            // Each branch returns the provider's result unchanged; the also block only adds an
            // error log when its item is null.
            EpicLink.ACCOUNT_SETTINGS -> epicIntentProvider.getAccountSettingsIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Account Settings") }
            EpicLink.APPOINTMENTS -> epicIntentProvider.getAppointmentsListIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Appointments") }
            EpicLink.VIDEO_VISIT -> epicIntentProvider.getOnDemandVideoVisitIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Video Visits") }
            EpicLink.SCHEDULING -> epicIntentProvider.getSchedulingIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Scheduling") }
            EpicLink.BILLING -> epicIntentProvider.getBillingAccountListIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Billing") }
            EpicLink.ESTIMATES -> epicIntentProvider.getBillingEstimatesIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Estimates") }
            EpicLink.DOCUMENTS -> epicIntentProvider.getDocumentCenterIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Documents") }
            EpicLink.EDUCATION -> epicIntentProvider.getEducationIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Education") }
            EpicLink.E_VISITS -> epicIntentProvider.getEvisitIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}E-Visits") }
            EpicLink.HEALTH_REMINDERS -> epicIntentProvider.getHealthRemindersIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Health Reminders") }
            EpicLink.FAMILY_ACCESS -> epicIntentProvider.getFamilyAccessIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Family Access") }
            EpicLink.HEALTH_SUMMARY -> epicIntentProvider.getHealthSummaryIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Health Summary") }
            EpicLink.INSURANCE -> epicIntentProvider.getInsuranceIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Insurance") }
            EpicLink.LETTERS -> epicIntentProvider.getLettersIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Letters") }
            EpicLink.MEDICATIONS -> epicIntentProvider.getMedicationsIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Medications") }
            EpicLink.CUSTOMER_SERVICE_MESSAGE -> epicIntentProvider.getComposeCustomerServiceMessageIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Customer Service Messaging") }
            // This constant's path is compose_messages, so a link ending in compose_message does
            // not reach this branch.
            EpicLink.COMPOSE_MESSAGE -> epicIntentProvider.getComposeMessageIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Compose Message") }
            EpicLink.MESSAGES -> epicIntentProvider.getMessageListIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Messages") }
            EpicLink.ON_MY_WAY -> epicIntentProvider.getOnMyWayIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}On My Way") }
            EpicLink.PREMIUM_BILLING -> epicIntentProvider.getPremiumBillingIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Premium Billing") }
            EpicLink.QUESTIONNAIRES -> epicIntentProvider.getQuestionnairesIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Questionnaires") }
            EpicLink.SHARE_EVERYWHERE -> epicIntentProvider.getShareEverywhereIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Share Everywhere") }
            EpicLink.SPRINGBOARD -> epicIntentProvider.getSpringboardIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Springboard") }
            EpicLink.SYMPTOM_CHECKER -> epicIntentProvider.getSymptomCheckerIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Symptom Checker") }
            EpicLink.TEST_RESULTS -> epicIntentProvider.getTestResultsIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Test Results") }
            EpicLink.TODO -> epicIntentProvider.getToDoIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Todo") }
            EpicLink.TRACK_MY_HEALTH -> epicIntentProvider.getTrackMyHealthIntent()
                .also { if (it.item == null) Timber.e("${NO_ACCESS_ERROR_TEMPLATE}Track My Health") }
            else -> EpicOptional<Intent>(null)
        }.also {
            // Runs after the when on every call but logs only the unmatched case; a matched link
            // without access was already logged by its branch.
            if (epicLink == null) {
                Timber.d("No epic deeplink found for $link")
            }
        }
    }

    private fun buildUri(linkPath: String) = "$protocol://$domain/$linkPath"
}
