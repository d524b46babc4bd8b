/*
 * Builds test result intents for the results list and for a single order's details. Each intent is
 * passed to hasAccess with the access result for its own screen.
 */
package com.ixlato.lib.milton.setu.testresults

import android.content.Context
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.testresults.WPAPITestResults

fun Context.getEpicTestResultsIntent() =
    WPAPITestResults.makeTestResultsListIntent(this).hasAccess(WPAPITestResults.accessResultForTestResultsList())

/**
 * The orderId string is passed unchanged to the details intent.
 */
fun Context.getEpicTestResultDetailsIntent(orderId: String) =
    WPAPITestResults.makeTestResultDetailsIntent(this,orderId).hasAccess(WPAPITestResults.accessResultForTestResultDetails())
