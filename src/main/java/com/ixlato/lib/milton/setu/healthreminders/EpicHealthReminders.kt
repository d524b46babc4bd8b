/*
 * Builds the health reminders intent from this Context, then fetches the access result and lets
 * hasAccess turn the pair into an EpicOptional. The intent is created unconditionally, whatever
 * the access result turns out to be.
 */
package com.ixlato.lib.milton.setu.healthreminders

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.healthreminders.WPAPIHealthReminders

/**
 * Use To Do feature, see epic docs
 */
@Deprecated("Use To Do feature, see epic docs")
fun Context.getEpicHealthRemindersIntent(): EpicOptional<Intent> {
    val intent = WPAPIHealthReminders.makeHealthRemindersIntent(this)
    val accessResult: WPAccessResult = WPAPIHealthReminders.accessResultForHealthReminders()
    return intent.hasAccess(accessResult)
}
