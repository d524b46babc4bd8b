/*
 * Context extension that makes the health summary intent and fetches WPAPIHealthSummary's access
 * result. It then hands both to hasAccess, whose EpicOptional is what callers get back.
 */
package com.ixlato.lib.milton.setu.healthsummary

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.healthsummary.WPAPIHealthSummary

fun Context.getEpicHealthSummaryIntent(): EpicOptional<Intent> {
    val intent = WPAPIHealthSummary.makeHealthSummaryIntent(this)
    val accessResult: WPAccessResult = WPAPIHealthSummary.accessResultForHealthSummary()
    return intent.hasAccess(accessResult)
}
