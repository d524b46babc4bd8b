/*
 * Builds the Epic document center intent and wraps it, together with its access result, in an
 * EpicOptional; JvmName names the Java facade class EpicDocumentCenterKt instead of the default
 * EpicDocumentCenterKtKt.
 */
@file:JvmName("EpicDocumentCenterKt")

package com.ixlato.lib.milton.setu.documentcenter

import android.content.Context
import android.content.Intent
import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.documentcenter.WPAPIDocumentCenter
import epic.mychart.android.library.api.general.WPAccessResult

/** @return [Intent] that starts the Epic document center experience */
fun Context.getEpicDocumentCenterIntent(): EpicOptional<Intent> {
    // Created unconditionally, before the access result is known.
    val intent = WPAPIDocumentCenter.makeDocumentCenterIntent(this)
    val accessResult: WPAccessResult = WPAPIDocumentCenter.accessResultForDocumentCenter()
    return intent.hasAccess(accessResult)
}
