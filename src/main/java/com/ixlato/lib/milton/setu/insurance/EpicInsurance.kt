/*
 * Creates the insurance intent for this Context and checks access with WPAPIInsurance. hasAccess
 * then merges the intent and the result into the EpicOptional returned to the caller.
 */
package com.ixlato.lib.milton.setu.insurance

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.insurance.WPAPIInsurance

fun Context.getEpicInsuranceIntent(): EpicOptional<Intent> {
    val intent = WPAPIInsurance.makeInsuranceIntent(this)
    val accessResult: WPAccessResult = WPAPIInsurance.accessResultForInsurance()
    return intent.hasAccess(accessResult)
}
