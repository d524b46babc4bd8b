/*
 * Exposes the Epic E-Visit intent, checked against the E-Visit access result, to Java through the
 * EpicEvisitKt facade.
 */
@file:JvmName("EpicEvisitKt")

package com.ixlato.lib.milton.setu.evisit

import android.content.Context
import android.content.Intent
import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.evisit.WPAPIEVisit
import epic.mychart.android.library.api.general.WPAccessResult

/** @return [Intent] that starts the Epic E-Visit experience. */
fun Context.getEpicEvistIntent(): EpicOptional<Intent> {
    val intent = WPAPIEVisit.makeEvisitIntent(this)
    val accessResult: WPAccessResult = WPAPIEVisit.accessResultForEvisit()
    // hasAccess combines the intent and access result into the returned EpicOptional, so callers
    // never receive a bare Intent.
    return intent.hasAccess(accessResult)
}
