package com.ixlato.lib.milton.setu.accountsettings

import android.content.Context
import android.content.Intent

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.accountsettings.WPAPIAccountSettings

/**
 * Returns an intent to open Account Settings, wrapped with the user's access result.
 */
fun Context.getEpicAccountSettingsIntent(): EpicOptional<Intent> {
    // The intent is built first, then paired with the Account Settings access result in the
    // returned EpicOptional.
    return WPAPIAccountSettings.makeAccountSettingsIntent(this).hasAccess(
        WPAPIAccountSettings.accessResultForAccountSettings()
    )
}
