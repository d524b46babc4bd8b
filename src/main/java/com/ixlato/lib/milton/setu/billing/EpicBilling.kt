/*
 * Builds Epic billing intents from a Context: each function makes an intent with WPAPIBilling,
 * gets the matching access result, and passes both to hasAccess, which yields the returned
 * EpicOptional.
 */
package com.ixlato.lib.milton.setu.billing

import android.content.Context
import android.content.Intent
import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.billing.WPAPIBilling

fun Context.getEpicBillingAccountListIntent(): EpicOptional<Intent> {
    val intent = WPAPIBilling.makeBillingAccountListIntent(this)
    // The access result is fetched separately from the intent; hasAccess decides what the returned
    // EpicOptional holds.
    val accessResult = WPAPIBilling.accessResultForBillingAccountList()
    return intent.hasAccess(accessResult)
}

fun Context.getEpicBillingEstimatesIntent(): EpicOptional<Intent> {
    val intent = WPAPIBilling.makeBillingEstimatesIntent(this)
    val accessResult = WPAPIBilling.accessResultForBillingEstimates()
    return intent.hasAccess(accessResult)
}
