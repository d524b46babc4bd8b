/*
 * Wraps the one profile_setting entry from the get and post calls; it stays null if that key is
 * absent.
 */
package com.ixlato.lib.nchmc.settings.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SettingsResponse(
        @Expose
        @SerializedName("profile_setting")
        val profileSettings: ProfileSettings? = null)
