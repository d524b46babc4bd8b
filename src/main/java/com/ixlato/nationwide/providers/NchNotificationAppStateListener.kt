/*
 * Tells the notifications library whether the user counts as logged in. When they do not, it
 * replaces the intended screen and its back stack with only the splash screen.
 */
package com.ixlato.nationwide.providers

import android.content.Context
import android.content.Intent

import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.nationwide.ui.splash.SplashActivity
import com.ixlato.nationwide.utils.PreferenceUtils

class NchNotificationAppStateListener(
    private val context: Context,
    override val lifeCycleTracker: DhLifecycleTracker
) : DhNotificationsSingleton.AppStateListener {

    override fun getLoggedOutIntents(intentToLaunch: Intent, intentBackStack: List<Intent>): Array<Intent> {
        return arrayOf(SplashActivity.getLaunchIntent(context))
    }

    override fun isLoggedIntoApp(): Boolean {
        // All three checks must pass: terms accepted, intro shown and a non-empty GUID stored.
        // Failing any one counts as logged out.
        return PreferenceUtils.getTermsAccepted(context) && PreferenceUtils.hasShownIntro(
            context
        ) && !PreferenceUtils.getGUID(context).isNullOrEmpty()
    }
}
