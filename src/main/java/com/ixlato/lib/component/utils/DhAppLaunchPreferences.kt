package com.ixlato.lib.component.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

class DhAppLaunchPreferences(context: Context) : DhAppLaunchHelper.AppLaunchPreferences {
    companion object {
        private const val SKIP_DIALOG_LINKS = "skip_dialog_links"
    }

    private val prefs: SharedPreferences = context
        .getSharedPreferences("dh_app_launch_helper_dialog_prefs", Context.MODE_PRIVATE)
    /**
     * Read once at construction, and later calls change this same set before writing it back.
     */
    private val skipDialogLinks =
        prefs.getStringSet(SKIP_DIALOG_LINKS, mutableSetOf())?.toMutableSet()

    /**
     * Returns if the exit dialog before leaving for the app should be shown.
     *
     * If the skipDialogLinks Set is null, it means to just show it for every link. Else it
     * will check if the inAppLink or packageName is member of the Set.
     */
    override fun shouldShowExitDialog(inAppLink: String?, packageName: String): Boolean =
        skipDialogLinks?.let {
            // A match on either key skips the dialog. After opting out for link L of package P,
            // the set holds {L, P}, so any other link of P also skips.
            !(it.contains(inAppLink) || it.contains(packageName))
        } ?: true

    /**
     * Sets whether to show the exit message when launching an app schema.
     */
    override fun setShowExitDialog(show: Boolean, inAppLink: String?, packageName: String) {
        prefs.edit {
            if (skipDialogLinks != null) {
                if (show) {
                    // Removes both the link and the package, so the dialog returns for every link
                    // of that package.
                    skipDialogLinks.removeAll{ it == inAppLink || it == packageName}
                } else {
                    // A null link stores only the package name.
                    inAppLink?.let { skipDialogLinks.add(it) }
                    skipDialogLinks.add(packageName)
                }
            }
            // A new set instance is stored so the change is detected and written to disk
            putStringSet(SKIP_DIALOG_LINKS, skipDialogLinks?.toHashSet())
        }
    }
}
