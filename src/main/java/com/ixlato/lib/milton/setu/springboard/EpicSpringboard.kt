/*
 * Exposes the springboard intent as an EpicOptional, combining the library-built intent with the
 * springboard access result through the imported hasAccess.
 */
package com.ixlato.lib.milton.setu.springboard

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.springboard.WPAPISpringboard

internal fun Context.getEpicSpringboardIntent(): EpicOptional<Intent> =
    WPAPISpringboard.makeSpringboardIntent(this).hasAccess(WPAPISpringboard.accessResultForSpringboard())
