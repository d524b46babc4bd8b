package com.ixlato.lib.component.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.ixlato.lib.component.R
import com.ixlato.lib.component.di.getKoin

/**
 * A class for launching certain apps on the device.
 *
 * If the app is already installed on the device, it will open it to the appropriate content area
 * if using a deep link, or to the app's launch intent otherwise. If the app is not installed,
 * it will take the user to the app store so that they can install it.
 *
 * @property context Context
 * @property inAppLink Optionally pass a deep link, ex. "exampleapp://content/c1bbdc06-3fe6-497e-8184-c6b3b4b5d272" as an inapp link to launch to the specific content in app. If null or empty, the app's launch intent is used.
 * @property packageName String, The package name of the app to open, ex "com.example.app"
 * @property storeUrl String, Defaults to google play store URL for the app, ex "https://play.google.com/store/apps/details?id=com.example.app"
 */
class DhAppLaunchHelper(
    private val context: Context,
    private val inAppLink: String? = null,
    private val packageName: String,
    private val storeUrl: String = "https://play.google.com/store/apps/details?id=$packageName",
) {
    /**
     * APP or STORE selects which exit-dialog message is shown.
     */
    enum class IntentType { APP, STORE }
    private val packageManager: PackageManager = context.packageManager
    /**
     * Resolved from the Koin root scope when this object is built, so an AppLaunchPreferences
     * binding must be registered first.
     */
    private val appLaunchPrefs =
        getKoin().get<AppLaunchPreferences>()

    /**
     * The intent based on the deep link to the app's content - packageName and inAppLink
     */
    private val linkIntent: Intent? =
        if (inAppLink.isNullOrEmpty()) null else Intent(
            Intent.ACTION_VIEW,
            Uri.parse(inAppLink)
        ).setPackage(packageName)

    /**
     * The default launch intent for the app
     */
    private val appIntent = packageManager.getLaunchIntentForPackage(packageName)

    /**
     * The intent to send the user to the app on the app store
     */
    private val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))


    /**
     * Returns the pair of the IntentType that is installed on the device and the associated intent.
     * The priority is:
     * - App is installed and the link intent is available -> App and link intent
     * - App is installed and the app intent is available -> App and app intent
     * - Store intent is available -> Store and store intent
     */
    fun getIntentToLaunchToType(): Pair<IntentType, Intent>? = when {
        // The link intent is limited to packageName, so it resolves only when that app is
        // installed and handles the link.
        linkIntent != null && DhUtils.isIntentAvailable(context, linkIntent) ->
            linkIntent.let { IntentType.APP to it }

        // The launch intent is null when the package is not installed or has no launcher activity.
        appIntent != null && DhUtils.isIntentAvailable(context, appIntent) ->
            appIntent.let { IntentType.APP to it }

        // Reached only when neither app intent resolves, which sends the user to the store page.
        DhUtils.isIntentAvailable(context, storeIntent) ->
            storeIntent.let { IntentType.STORE to it }

        else -> null
    }

    fun getIntentToLaunch() = getIntentToLaunchToType()?.second

    /**
     * Checks only the launch intent, so a resolvable deep link alone does not count as installed.
     */
    fun isAppInstalled() = DhUtils.isIntentAvailable(context, appIntent)

    /**
     * Launches the app to the appropriate content area as specified in the constructor if using a
     * deep link, the app's launch intent otherwise. If the app is not installed, it will take
     *    the user to the app store so that they can install it.
      */
    fun launch(
        successAction: (type: IntentType, intent: Intent) -> Unit = { _, intent ->
            context.startActivity(intent)
        },
        errorAction: () -> Unit = {
            Toast.makeText(context, R.string.dh_intent_not_found_error, Toast.LENGTH_SHORT).show()
        }
    ) {
        // When nothing resolves, errorAction runs and no dialog is shown.
        val typeToIntent = getIntentToLaunchToType() ?: run { errorAction(); return }

        // The skip choice is looked up by both the link and the package name.
        if (appLaunchPrefs.shouldShowExitDialog(this.inAppLink, this.packageName)) {
            showExitDialog(typeToIntent, successAction)
        } else {
            successAction(typeToIntent.first, typeToIntent.second)
        }
    }

    private fun showExitDialog(
        typeToIntent: Pair<IntentType, Intent>,
        confirmAction: (type: IntentType, intent: Intent) -> Unit
    ) {
        val title = R.string.dh_app_launch_helper_exiting_dialog_title
        val msg = when (typeToIntent.first) {
            IntentType.APP -> R.string.dh_app_launch_helper_exiting_dialog_message_app
            IntentType.STORE -> R.string.dh_app_launch_helper_exiting_dialog_message_play
        }

        // A null parent is passed because the dialog supplies the container for the custom view.
        @SuppressLint("InflateParams")
        val custom = View.inflate(context, R.layout.dh_app_launch_helper_exiting_dialog, null)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setView(custom)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val showOption = !custom.findViewById<CheckBox>(R.id.appLaunchHelperDialogCb)!!.isChecked
                // A checked box means "don't show again", so it is stored as show = false. This is
                // saved only on OK, and cancelling leaves the preference unchanged.
                appLaunchPrefs.setShowExitDialog(showOption, this.inAppLink, this.packageName)

                // Runs after the preference is saved, so the next launch already sees the new
                // choice.
                confirmAction(typeToIntent.first, typeToIntent.second)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    /**
     * Storage for saving user option to skip the launch exit dialog
     */
    interface AppLaunchPreferences {
        /**
         * Get whether to show the dialog based on the class constructor params
         */
        fun shouldShowExitDialog(inAppLink: String?, packageName: String): Boolean

        /**
         * Saves whether to show the dialog for the given link and package
         */
        fun setShowExitDialog(show: Boolean, inAppLink: String?, packageName: String)
    }
}
