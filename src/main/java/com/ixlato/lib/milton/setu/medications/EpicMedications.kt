/*
 * Returns the medications intent wrapped by hasAccess in an EpicOptional. The intent is built from
 * this Context, together with the access result that WPAPIMedications reports for medications.
 */
package com.ixlato.lib.milton.setu.medications

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.medications.WPAPIMedications

fun Context.getEpicMedicationsIntent(): EpicOptional<Intent> {
    val intent = WPAPIMedications.makeMedicationsIntent(this)
    val accessResult: WPAccessResult = WPAPIMedications.accessResultForMedications()
    return intent.hasAccess(accessResult)
}
