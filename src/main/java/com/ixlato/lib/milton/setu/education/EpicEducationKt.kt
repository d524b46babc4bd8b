/*
 * Pairs the Epic education intent with its access result. Java callers reach the extension as
 * EpicEducationKt.getEpicEducationIntent(context).
 */
@file:JvmName("EpicEducationKt")

package com.ixlato.lib.milton.setu.education

import android.content.Context
import android.content.Intent
import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.education.WPAPIEducation
import epic.mychart.android.library.api.general.WPAccessResult

/** @return [Intent] that starts the Epic education experience */
fun Context.getEpicEducationIntent(): EpicOptional<Intent> {
    val intent = WPAPIEducation.makeEducationIntent(this)
    // Queried after the intent is built, so the intent is built whatever the outcome.
    val accessResult: WPAccessResult = WPAPIEducation.accessResultForEducation()
    return intent.hasAccess(accessResult)
}
