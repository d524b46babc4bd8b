/*
 * Gives any Context the Share Everywhere intent, paired through hasAccess with that feature's
 * access result.
 */
@file:JvmName("EpicShareEveryWhereKt")

package com.ixlato.lib.milton.setu.shareeverywhere

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.shareeverywhere.WPAPIShareEverywhere

fun Context.getEpicShareEverywhereIntent(): EpicOptional<Intent> {
        val intent = WPAPIShareEverywhere.makeShareEverywhereIntent(this)
        // As with the other feature helpers, the intent and its access result are fetched together
        // on each call.
        return intent.hasAccess(WPAPIShareEverywhere.accessResultForShareEverywhere())
    }
