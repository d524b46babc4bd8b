/*
 * Builds the family access intent as a Context extension, then asks WPAPIFamilyAccess for its
 * access result and lets hasAccess combine both into an EpicOptional for the caller.
 */
package com.ixlato.lib.milton.setu.familyaccess

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.familyaccess.WPAPIFamilyAccess
import epic.mychart.android.library.api.general.WPAccessResult

fun Context.getEpicFamilyAccessIntent(): EpicOptional<Intent> {
    val familyAccessIntent = WPAPIFamilyAccess.makeFamilyAccessIntent(this)
    val familyAccessResult: WPAccessResult = WPAPIFamilyAccess.accessResultForFamilyAccess()
    return familyAccessIntent.hasAccess(familyAccessResult)
}
