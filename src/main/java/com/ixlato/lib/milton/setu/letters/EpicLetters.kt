/*
 * Builds the letters intent as a Context extension. The intent is always made first, then the
 * access result is fetched, and hasAccess combines them into an EpicOptional.
 */
package com.ixlato.lib.milton.setu.letters

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.letters.WPAPILetters

fun Context.getEpicLettersIntent(): EpicOptional<Intent> {
    val intent = WPAPILetters.makeLettersIntent(this)
    val accessResult: WPAccessResult = WPAPILetters.accessResultForLetters()
    return intent.hasAccess(accessResult)
}
