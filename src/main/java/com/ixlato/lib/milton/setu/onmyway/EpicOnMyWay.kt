/*
 * Builds the On My Way intent and returns it through hasAccess, together with the access result
 * for that feature.
 */
package com.ixlato.lib.milton.setu.onmyway

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.onmyway.WPAPIOnMyWay

fun Context.getEpicOnMyWayIntent(): EpicOptional<Intent> {
  val intent = WPAPIOnMyWay.makeOnMyWayIntent(this)
  val accessResult = WPAPIOnMyWay.accessResultForOnMyWay()
  return intent.hasAccess(accessResult)
}
