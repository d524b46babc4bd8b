/*
 * Builds the symptom checker intent from this context and passes it to hasAccess together with the
 * library's access result for that feature.
 */
package com.ixlato.lib.milton.setu.symptomchecker

import android.content.Context
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.symptomchecker.WPAPISymptomChecker

fun Context.getEpicSymtomCheckerIntent() = WPAPISymptomChecker.makeSymptomCheckerIntent(this).hasAccess(WPAPISymptomChecker.accessResultForSymptomChecker())
