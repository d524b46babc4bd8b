package com.ixlato.lib.notifications.notify

import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.dismiss.DhDismissData
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService

/**
 * Receiver for notification clicked intents
 * Will build all the intent provided to launch the right activity and back stack
 * Will also send any provided dh analytics events
 */
class DhNotificationsClickedReceiver : BroadcastReceiver() {

    /**
     * A click runs the dismiss handling, sends the analytic, and then launches the activities.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Get the target intent
        val intentToLaunch = intent.getParcelableExtra<Intent>(EXTRA_INTENT_TO_LAUNCH)
                ?: throw IllegalArgumentException("Error need an intent tto launch")
        // Get the back stack intents
        val intentsBackStack = intent.getParcelableArrayExtra(EXTRA_INTENT_BACK_STACK)
        // A missing back stack extra becomes an empty list, so only the target is launched.
        val backStackIntents = intentsBackStack?.map { it as Intent } ?: emptyList()
        val analytic = intent.getParcelableExtra<DhNotificationOpenedAnalytic>(EXTRA_ANALYTIC)
        // Pull out the dismiss data and clear out the notification information
        val dismissData = intent.getParcelableExtra<DhDismissData>(EXTRA_DISMISS_DATA)
        // A click clears the notification information the same way a swipe does.
        DhNotificationsDismissService.start(context, dismissData)
        // Send the analytic event
        if (analytic != null) DhTrackerSingleton.sendEvent(analytic)

        // Build the intent stack based on our notification intents
        val appStateListener = DhNotificationsSingleton.appStateListener
        val lifecycleTracker = appStateListener.lifeCycleTracker
        val intents: Array<Intent>
        if (appStateListener.isLoggedIntoApp()) {
            val currentActivities = lifecycleTracker.currentActivities
            // More than one tracked activity means the app already has a stack, so only the target
            // is started on top of it.
            if (currentActivities != null && currentActivities.size > 1) {
                intents = arrayOf(intentToLaunch)
            } else {
                // Otherwise put the back stack ahead of the target intent
                val finalBackStackBuilder = TaskStackBuilder.create(context)
                for (backStackIntent in backStackIntents) {
                    finalBackStackBuilder.addNextIntent(backStackIntent)
                }
                // Added last so the target ends up on top of the back stack.
                finalBackStackBuilder.addNextIntent(intentToLaunch)
                intents = finalBackStackBuilder.intents
            }
        } else {
            // If the user is not logged in, handle the logged out back stack
            intents = appStateListener.getLoggedOutIntents(intentToLaunch, backStackIntents)
        }

        // Fire off the intents
        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivities(intents)
    }

    companion object {
        private const val EXTRA_INTENT_TO_LAUNCH = "extra_intent_to_launch"
        private const val EXTRA_INTENT_BACK_STACK = "extra_intent_back_stack"
        private const val EXTRA_ANALYTIC = "extra_analytic"
        private const val EXTRA_DISMISS_DATA = "extra_dismiss_data"

        /**
         * The analytic may be null; the receiver then sends nothing.
         */
        @JvmStatic
        fun getBroadcastIntent(
            context: Context,
            intentToLaunch: Intent,
            intentBackStack: Array<Intent>,
            dismissData: DhDismissData,
            analyticsEvent: DhNotificationOpenedAnalytic?
        ): Intent {
            return Intent(context, DhNotificationsClickedReceiver::class.java)
                .putExtra(EXTRA_INTENT_TO_LAUNCH, intentToLaunch)
                .putExtra(EXTRA_INTENT_BACK_STACK, intentBackStack)
                .putExtra(EXTRA_ANALYTIC, analyticsEvent)
                .putExtra(EXTRA_DISMISS_DATA, dismissData)
        }
    }
}
