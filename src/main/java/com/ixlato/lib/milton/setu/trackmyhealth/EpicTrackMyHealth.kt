/*
 * Builds the track-my-health intent from this context and passes it to hasAccess with the matching
 * access result.
 */
package com.ixlato.lib.milton.setu.trackmyhealth

import android.content.Context
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.trackmyhealth.WPAPITrackMyHealth

fun Context.getEpicTrackMyHealthIntent() = WPAPITrackMyHealth.makeTrackMyHealthIntent(this).hasAccess(WPAPITrackMyHealth.accessResultForTrackMyHealth())
