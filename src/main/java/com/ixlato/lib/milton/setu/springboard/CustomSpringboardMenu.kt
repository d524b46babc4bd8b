/*
 * Builds the springboard tiles the user sees, with one enum entry for each possible tile. Each
 * entry builds its own item and returns it only when the matching library access check passes.
 * getSpringboardMenuItems walks the entries in declaration order. For each entry it counts the
 * matching alerts through getAlertCountForMenuItem and asks the entry for its item. It then drops
 * items whose feature name is in the filtered list, and finally drops nulls. The enum order
 * therefore fixes the tile order. The banner has no access check and no feature name, so it is
 * always the first item.
 */
package com.ixlato.lib.milton.setu.springboard

import android.content.Context

import com.ixlato.lib.milton.setu.springboard.CustomSpringboardMenu.*

import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPBillingAutopayErrorsAlert
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert
import epic.mychart.android.library.api.alerts.IWPFastPassOfferAlert
import epic.mychart.android.library.api.alerts.IWPFastPassOfferExpiredAlert
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPNewBillingStatementsAlert
import epic.mychart.android.library.api.alerts.IWPNewInsuranceInvoicesAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPPaperlessSignupAlert
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert
import epic.mychart.android.library.api.alerts.IWPSchedulingTicketAlert
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert
import epic.mychart.android.library.api.alerts.IWPToDoChangeTaskAlert
import epic.mychart.android.library.api.alerts.IWPTodoTasksAlert
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert
import epic.mychart.android.library.api.alerts.IWPVisitSummaryAlert
import com.ixlato.lib.milton.setu.R
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.appointments.WPAPIAppointments
import epic.mychart.android.library.api.billing.WPAPIBilling
import epic.mychart.android.library.api.campaigns.WPAPICampaigns
import epic.mychart.android.library.api.education.WPAPIEducation
import epic.mychart.android.library.api.evisit.WPAPIEVisit
import epic.mychart.android.library.api.familyaccess.WPAPIFamilyAccess
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager
import epic.mychart.android.library.api.healthreminders.WPAPIHealthReminders
import epic.mychart.android.library.api.healthsummary.WPAPIHealthSummary
import epic.mychart.android.library.api.insurance.WPAPIInsurance
import epic.mychart.android.library.api.letters.WPAPILetters
import epic.mychart.android.library.api.medications.WPAPIMedications
import epic.mychart.android.library.api.messages.WPAPIMessages
import epic.mychart.android.library.api.mychartnow.WPAPIMyChartNow
import epic.mychart.android.library.api.onmyway.WPAPIOnMyWay
import epic.mychart.android.library.api.premiumbilling.WPAPIPremiumBilling
import epic.mychart.android.library.api.questionnaires.WPAPIQuestionnaires
import epic.mychart.android.library.api.shareeverywhere.WPAPIShareEverywhere
import epic.mychart.android.library.api.springboard.WPAPICareTeam
import epic.mychart.android.library.api.symptomchecker.WPAPISymptomChecker
import epic.mychart.android.library.api.testresults.WPAPITestResults
import epic.mychart.android.library.api.todo.WPAPIToDo
import epic.mychart.android.library.api.trackmyhealth.WPAPITrackMyHealth

/**
 * Every entry's getMenuItem runs before any filtering, so strings, intents and access checks are
 * evaluated even for tiles that are later removed. filterNot keeps items whose featureName is
 * null, because null?.let gives null and null == true is false. It also keeps null items, which
 * filterNotNull then drops. Only TestResults, Medications and Education can carry a feature name,
 * so they are the only tiles filteredFeatures can hide. For example, a list containing the name
 * returned for Medications removes that tile and leaves the rest in enum order.
 */
internal fun getSpringboardMenuItems(context: Context, filteredFeatures: List<String>, alerts: List<IWPAlert>) =
    CustomSpringboardMenu.values()
        .map { it.getMenuItem(context, getAlertCountForMenuItem(alerts, it)) }
        .filterNot { it?.featureName?.let(filteredFeatures::contains) == true }
        .filterNotNull()

/** Counts the alerts that belong to the given springboard menu entry */
private fun getAlertCountForMenuItem(alerts: List<IWPAlert>, menuItem: CustomSpringboardMenu) =
    when (menuItem) {
        // Each branch counts alerts by runtime type, using is checks or filterIsInstance. A list
        // holding one inpatient lab, one outpatient lab and one new-message alert gives
        // TestResults 2 and Messages 1.
        TestResults -> alerts.filter { it is IWPInpatientLabsAlert || it is IWPOutpatientLabsAlert }.size
        Messages -> alerts.filterIsInstance<IWPNewMessagesAlert>().size
        // Three alert types add to the appointments count; two upcoming-appointment alerts and one
        // visit-summary alert give 3.
        Appointments -> alerts.filter {
            it is IWPUpcomingAppointmentsAlert || it is IWPTelemedicineAlert || it is IWPVisitSummaryAlert
        }.size
        // Each of the four refill alert types counts once per alert, so one delivered alert and
        // one ready-for-pickup alert give 2.
        Medications -> alerts.filter {
            it is IWPRxRefillsDeliveredAlert || it is IWPRxRefillsDueAlert || it is IWPRxRefillsReadyAlert || it is IWPRxRefillsReadyForPickupAlert
        }.size
        HealthReminders -> alerts.filterIsInstance<IWPHealthRemindersAlert>().size
        // Paperless signup, balance due, autopay error and new statement alerts are summed; one of
        // each gives 4.
        Billing -> alerts.filter {
            it is IWPPaperlessSignupAlert || it is IWPBillingBalanceDueAlert ||
                it is IWPBillingAutopayErrorsAlert || it is IWPNewBillingStatementsAlert
        }.size
        // Only questionnaire reminder alerts reach this count.
        Questionnaires -> alerts.filterIsInstance<IWPQuestionnaireRemindersAlert>().size
        // Insurance invoice alerts are credited to PremiumBilling, while the Insurance entry falls
        // through to the else branch.
        PremiumBilling -> alerts.filterIsInstance<IWPNewInsuranceInvoicesAlert>().size
        // Scheduling ticket alerts and fast-pass offer alerts, whether current or expired, all add
        // to the Scheduling count.
        Scheduling -> alerts.filter {
            it is IWPSchedulingTicketAlert || it is IWPFastPassOfferAlert || it is IWPFastPassOfferExpiredAlert
        }.size
        ToDo -> alerts.filter {
            it is IWPTodoTasksAlert || it is IWPHealthRemindersAlert || it is IWPToDoChangeTaskAlert
        }.size
        // Any entry without a branch reaches the else and gets 0. That includes Banner,
        // MessageCompose, HealthSummary, Insurance and any entry added later.
        Letters -> alerts.filterIsInstance<IWPNewLettersAlert>().size
        else -> 0
    }

/**
 * Enumeration of customized Springboard menus.
 */
enum class CustomSpringboardMenu {
    /**
     * The banner is built without an access check and never returns null. Its feature name is
     * null, so the filter never removes it, and as the first declared entry it always heads the
     * list.
     */
    Banner {
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem {
            // alertCount is not passed on, because CustomSpringboardBanner fixes its count at 0
            // and marks itself not clickable.
            return CustomSpringboardBanner(
                context.getString(R.string.custom_springboard_banner_title),
                R.drawable.custom_springboard_banner
            )
        }
    },

    TestResults {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            // This is one of three entries whose feature name comes from the library rather than
            // being null. getSpringboardMenuItems checks this value against filteredFeatures to
            // decide whether to hide the tile.
            val myChartNowFeatureId = WPAPITestResults.getMyChartNowFeatureName()

            val title = context.getString(R.string.custom_springboard_test_results_title)
            val subtitle = context.getString(R.string.custom_springboard_test_results_subtitle)
            val iconRes = R.drawable.custom_springboard_test_results
            // The intent and the item are created before the access check, so this work happens
            // even when null is returned below.
            val intent = WPAPITestResults.makeTestResultsListIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // The access result is read after the item is built; only its hasAccess verdict is
            // used.
            val accessResult = WPAPITestResults.accessResultForTestResultsList()

            // Returning null instead of an item is how an entry withholds its tile; the caller
            // drops nulls after the feature filter.
            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Messages and MessageCompose both use WPAPIMessages, but they make separate intents and run
     * separate access checks, so either tile can appear without the other.
     */
    Messages {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            // With a null feature name, only the access check below can hide this tile;
            // filteredFeatures never can.
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_messages_title)
            val subtitle = context.getString(R.string.custom_springboard_messages_subtitle)
            val iconRes = R.drawable.custom_springboard_messages
            // The count passed in covers IWPNewMessagesAlert alerts only.
            val intent = WPAPIMessages.makeMessageListIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // Access is judged for the message list, independently of the compose check.
            val accessResult = WPAPIMessages.accessResultForMessageList()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * getAlertCountForMenuItem has no branch for MessageCompose, so the alertCount received here
     * is always 0.
     */
    MessageCompose {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_messages_compose_title)
            val subtitle = context.getString(R.string.custom_springboard_messages_compose_subtitle)
            val iconRes = R.drawable.custom_springboard_messages_compose
            val intent = WPAPIMessages.makeComposeMessageIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // Uses the compose-specific access result, so this tile can be withheld while the
            // Messages tile still shows.
            val accessResult = WPAPIMessages.accessResultForComposeMessage()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Receives the summed count of upcoming-appointment, telemedicine and visit-summary alerts.
     */
    Appointments {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_appointments_title)
            val subtitle = context.getString(R.string.custom_springboard_appointments_subtitle)
            val iconRes = R.drawable.custom_springboard_appointments
            val intent = WPAPIAppointments.makeAppointmentsListIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // Only list access matters here. Scheduling, e-check-in and on-demand video visits are
            // gated by their own checks in their own entries.
            val accessResult = WPAPIAppointments.accessResultForAppointmentsList()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    Medications {
        // Receives the combined count of the four refill alert types.
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            // Like TestResults and Education, this entry takes its feature name from the library,
            // so filteredFeatures can hide the tile even when access is granted.
            val myChartNowFeatureId = WPAPIMedications.getMyChartNowFeatureName()

            val title = context.getString(R.string.custom_springboard_medications_title)
            val subtitle = context.getString(R.string.custom_springboard_medications_subtitle)
            val iconRes = R.drawable.custom_springboard_medications
            val intent = WPAPIMedications.makeMedicationsIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIMedications.accessResultForMedications()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    HealthReminders {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_health_reminders_title)
            val subtitle = context.getString(R.string.custom_springboard_health_reminders_subtitle)
            val iconRes = R.drawable.custom_springboard_health_reminders
            val intent = WPAPIHealthReminders.makeHealthRemindersIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIHealthReminders.accessResultForHealthReminders()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Always receives 0 alerts, since no alert type maps to HealthSummary.
     */
    HealthSummary {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_health_summary_title)
            val subtitle = context.getString(R.string.custom_springboard_health_summary_subtitle)
            val iconRes = R.drawable.custom_springboard_health_summary
            val intent = WPAPIHealthSummary.makeHealthSummaryIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIHealthSummary.accessResultForHealthSummary()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * The count is the sum of the four billing alert types counted in getAlertCountForMenuItem.
     */
    Billing {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_billing_title)
            val subtitle = context.getString(R.string.custom_springboard_billing_subtitle)
            val iconRes = R.drawable.custom_springboard_billing
            // Opens the billing account list; premium billing is a separate entry with its own
            // intent and check.
            val intent = WPAPIBilling.makeBillingAccountListIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIBilling.accessResultForBillingAccountList()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * The count covers questionnaire reminder alerts only.
     */
    Questionnaires {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_questionnaires_title)
            val subtitle = context.getString(R.string.custom_springboard_questionnaires_subtitle)
            val iconRes = R.drawable.custom_springboard_questionnaires
            val intent = WPAPIQuestionnaires.makeQuestionnairesIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIQuestionnaires.accessResultForQuestionnaires()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Insurance always gets 0 alerts, because insurance invoice alerts are counted under
     * PremiumBilling instead.
     */
    Insurance {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_insurance_title)
            val subtitle = context.getString(R.string.custom_springboard_insurance_subtitle)
            val iconRes = R.drawable.custom_springboard_insurance
            val intent = WPAPIInsurance.makeInsuranceIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIInsurance.accessResultForInsurance()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Scheduling, ECheckIn and OnDemandVideoVisit all read their access from WPAPIAppointments,
     * each through its own check.
     */
    Scheduling {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_scheduling_title)
            val subtitle = context.getString(R.string.custom_springboard_scheduling_subtitle)
            val iconRes = R.drawable.custom_springboard_scheduling
            // The scheduling intent comes from WPAPIAppointments, the same object that builds the
            // intent for Appointments.
            val intent = WPAPIAppointments.makeSchedulingIntent(context)
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIAppointments.accessResultForScheduling()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    /**
     * Always receives 0 alerts, since no alert type maps to this entry.
     */
    CareTeamAndGoals {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_careteam_goals_title)
            val subtitle = context.getString(R.string.custom_springboard_careteam_goals_subtitle)
            val iconRes = R.drawable.custom_springboard_careteam_goals
            // No intent is attached, so this item carries a null intent even though
            // CustomSpringboardMenuItem sets clickable to true.
            val intent = null
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // Access for this tile comes from WPAPICareTeam, imported from the library's
            // springboard package.
            val accessResult = WPAPICareTeam.accessResultForCareTeam()

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    },
    AppointmentArrival {
        override fun getMenuItem(
            context: Context,
            alertCount: Int
        ): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_appointment_arrival_title)
            val subtitle =
                context.getString(R.string.custom_springboard_appointment_arrival_subtitle)
            val iconRes = R.drawable.custom_springboard_appointment_arrival
            // This entry attaches no intent, as do CareTeamAndGoals, Campaigns, ECheckIn and
            // MyChartNow.
            val intent = null
            val menuItem = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                iconRes,
                false,
                alertCount,
                intent
            )

            // This is the only access check in the enum that takes the context as an argument.
            val accessResult =
                WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context)

            return if (accessResult.hasAccess()) {
                menuItem
            } else {
                null
            }
        }
    }, TrackMyHealth{
        // Receives 0 alerts from the else branch. The steps are the same as above under shorter
        // local names: build the item first, then keep it only when access is granted.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_trackmyhealth_title)
            val subtitle = context.getString(R.string.custom_springboard_trackmyhealth_subtitle)
            val icon = R.drawable.custom_springboard_trackmyhealth
            val intent = WPAPITrackMyHealth.makeTrackMyHealthIntent(context)

            val item = CustomSpringboardMenuItem(
                    myChartNowFeatureId,
                    title,
                    subtitle,
                    icon,
                    false,
                    alertCount,
                    intent
            )

            val accessResult = WPAPITrackMyHealth.accessResultForTrackMyHealth()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, EVisit{
        // Receives 0 alerts, since no alert type maps to EVisit.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_evisit_title)
            val subtitle = context.getString(R.string.custom_springboard_evisit_subtitle)
            val icon = R.drawable.custom_springboard_evisit
            // The e-visit intent is built up front and kept only if the e-visit access check
            // passes.
            val intent = WPAPIEVisit.makeEvisitIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIEVisit.accessResultForEvisit()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, ToDo{
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_todo_title)
            val subtitle = context.getString(R.string.custom_springboard_todo_subtitle)
            val icon = R.drawable.custom_springboard_todo
            val intent = WPAPIToDo.makeToDoIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIToDo.accessResultForToDo()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, ShareEverywhere{
        // Receives 0 alerts; the tile is shown only when its own access check passes.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_shareeverywhere_title)
            val subtitle = context.getString(R.string.custom_springboard_shareeverywhere_subtitle)
            val icon = R.drawable.custom_springboard_shareeverywhere
            val intent = WPAPIShareEverywhere.makeShareEverywhereIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIShareEverywhere.accessResultForShareEverywhere()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, Campaigns{
        // Receives 0 alerts, since no alert type maps to Campaigns.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_campaigns_title)
            val subtitle = context.getString(R.string.custom_springboard_campaigns_subtitle)
            val icon = R.drawable.custom_springboard_campaigns
            // No intent is supplied for this tile.
            val intent = null

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPICampaigns.accessResultForCampaigns()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    },ECheckIn
    {
        // Receives 0 alerts, since no alert type maps to ECheckIn.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_echeckin_title)
            val subtitle = context.getString(R.string.custom_springboard_echeckin_subtitle)
            val icon = R.drawable.custom_springboard_echeckin
            // No intent is attached to the e-check-in item.
            val intent = null

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            // E-check-in access is read from WPAPIAppointments rather than from a separate API
            // object.
            val accessResult = WPAPIAppointments.accessResultForECheckIn()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    },Letters{
        // The count covers new-letter alerts only.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_letters_title)
            val subtitle = context.getString(R.string.custom_springboard_letters_subtitle)
            val icon = R.drawable.custom_springboard_letters
            val intent = WPAPILetters.makeLettersIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPILetters.accessResultForLetters()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, OnMyWay{
        // Receives 0 alerts; the item carries the intent from WPAPIOnMyWay when access is granted.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_onmyway_title)
            val subtitle = context.getString(R.string.custom_springboard_onmyway_subtitle)
            val icon = R.drawable.custom_springboard_onmyway
            val intent = WPAPIOnMyWay.makeOnMyWayIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIOnMyWay.accessResultForOnMyWay()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, SymptomChecker{
        // Receives 0 alerts; the symptom checker tile depends only on its own access check.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_symptom_checker_title)
            val subtitle = context.getString(R.string.custom_springboard_symptom_checker_subtitle)
            val icon = R.drawable.custom_springboard_symptom_checker
            val intent = WPAPISymptomChecker.makeSymptomCheckerIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPISymptomChecker.accessResultForSymptomChecker()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, OnDemandVideoVisit{
        // Receives 0 alerts, since no alert type maps to this entry.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_on_demand_video_visit_title)
            val subtitle = context.getString(R.string.custom_springboard_on_demand_video_visit_subtitle)
            val icon = R.drawable.custom_springboard_on_demand_video_visit
            // Both the intent and the access check for this tile come from WPAPIAppointments.
            val intent = WPAPIAppointments.makeOnDemandVideoVisitIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIAppointments.accessResultForOnDemandVideoVisit()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, PremiumBilling{
        // The count covers insurance invoice alerts, the only alert type mapped to this entry.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_premium_billing_title)
            val subtitle = context.getString(R.string.custom_springboard_premium_billing_subtitle)
            val icon = R.drawable.custom_springboard_premium_billing
            val intent = WPAPIPremiumBilling.makePremiumBillingIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIPremiumBilling.accessResultForPremiumBilling()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, FamilyAccess{
        // Receives 0 alerts, since no branch in getAlertCountForMenuItem maps to FamilyAccess.
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_family_access_title)
            val subtitle = context.getString(R.string.custom_springboard_family_access_subtitle)
            val icon = R.drawable.custom_springboard_family_access
            val intent = WPAPIFamilyAccess.makeFamilyAccessIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIFamilyAccess.accessResultForFamilyAccess()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, MyChartNow{
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            // Despite the entry's name, its feature name is null, so filteredFeatures cannot hide
            // this tile; the access check alone decides.
            val myChartNowFeatureId = null

            val title = context.getString(R.string.custom_springboard_mychart_now_title)
            val subtitle = context.getString(R.string.custom_springboard_mychart_now_subtitle)
            val icon = R.drawable.custom_springboard_mychart_now
            // No intent is attached to this item.
            val intent = null

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            val accessResult = WPAPIMyChartNow.accessResultForMyChartNow()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    }, Education{
        override fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem? {
            // This is the third and last entry with a library-supplied feature name, so
            // filteredFeatures can hide this tile.
            val myChartNowFeatureId = WPAPIEducation.getMyChartNowFeatureName()

            val title = context.getString(R.string.custom_springboard_education_title)
            val subtitle = context.getString(R.string.custom_springboard_education_subtitle)
            val icon = R.drawable.custom_springboard_education
            val intent = WPAPIEducation.makeEducationIntent(context)

            val item = CustomSpringboardMenuItem(
                myChartNowFeatureId,
                title,
                subtitle,
                icon,
                false,
                alertCount,
                intent
            )

            // If education access is denied, the prepared item and intent are discarded and null
            // is returned.
            val accessResult = WPAPIEducation.accessResultForEducation()

            return if (accessResult.hasAccess()) {
                item
            } else {
                null
            }
        }
    };

    /**
     * Each entry builds its tile from the given count and returns null when the user lacks access;
     * getSpringboardMenuItems discards those nulls.
     */
    abstract fun getMenuItem(context: Context, alertCount: Int): BridgeSpringboardMenuItem?
}
