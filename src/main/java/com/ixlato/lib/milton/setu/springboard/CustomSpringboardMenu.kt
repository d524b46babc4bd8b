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

/**
 * Entries keep enum declaration order. Nulls from getMenuItem are dropped. An item is removed only
 * when its non-null featureName is in filteredFeatures; items without a feature name always stay.
 * Counts are computed for every entry, even ones filtered out afterwards.
 */
internal fun getSpringboardMenuItems(context: Context, filteredFeatures: List<String>, alerts: List<IWPAlert>) =
    CustomSpringboardMenu.values()
        .map { it.getMenuItem(context, getAlertCountForMenuItem(alerts, it)) }
        .filterNot { it?.featureName?.let(filteredFeatures::contains) == true }
        .filterNotNull()

/** Counts the alerts that belong to the given springboard menu entry */
private fun getAlertCountForMenuItem(alerts: List<IWPAlert>, menuItem: CustomSpringboardMenu) =
    when (menuItem) {
        // Each branch counts alerts matching any listed type. For example, two outpatient lab
        // alerts and one inpatient lab alert give 3. Entries without a branch get 0.
        TestResults -> alerts.filter { it is IWPInpatientLabsAlert || it is IWPOutpatientLabsAlert }.size
        Messages -> alerts.filterIsInstance<IWPNewMessagesAlert>().size
        Appointments -> alerts.filter {
            it is IWPUpcomingAppointmentsAlert || it is IWPTelemedicineAlert || it is IWPVisitSummaryAlert
        }.size
        Medications -> alerts.filter {
            it is IWPRxRefillsDeliveredAlert || it is IWPRxRefillsDueAlert || it is IWPRxRefillsReadyAlert || it is IWPRxRefillsReadyForPickupAlert
        }.size
        HealthReminders -> alerts.filterIsInstance<IWPHealthRemindersAlert>().size
        Billing -> alerts.filter {
            it is IWPPaperlessSignupAlert || it is IWPBillingBalanceDueAlert ||
                it is IWPBillingAutopayErrorsAlert || it is IWPNewBillingStatementsAlert
        }.size
        Questionnaires -> alerts.filterIsInstance<IWPQuestionnaireRemindersAlert>().size
        PremiumBilling -> alerts.filterIsInstance<IWPNewInsuranceInvoicesAlert>().size
        Scheduling -> alerts.filter {
            it is IWPSchedulingTicketAlert || it is IWPFastPassOfferAlert || it is IWPFastPassOfferExpiredAlert
        }.size
        // Health reminder alerts also count toward HealthReminders, so one such alert adds to both
        // entries.
        ToDo -> alerts.filter {
            it is IWPTodoTasksAlert || it is IWPHealthRemindersAlert || it is IWPToDoChangeTaskAlert
        }.size
        Letters -> alerts.filterIsInstance<IWPNewLettersAlert>().size
        else -> 0
    }
