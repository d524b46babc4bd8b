/*
 * Registers the device for FCM push as queued background work. Each job first asks the helper
 * whether Google Play Services is usable. If it is not, the job posts a dismissable error
 * notification; if it is, the job gets a registration token from prefs or from a blocking fetch,
 * retrying with doubling sleeps. It then hands the token to the provider whenever the sync flag in
 * prefs is false. The backoff fields are shared across the recursive retries of one instance, and
 * the nested dismiss service cancels the notification by the same id used to post it.
 */
package com.ixlato.lib.push.fcm

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import androidx.annotation.ColorRes
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.push.fcm.rx.RxFirebaseInstanceId
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import timber.log.Timber
import java.util.Random

/**
 * Registers this device with FCM.  If a pending error condition exists it will be displayed to the user
 */
class DhFcmRegistrationService : JobIntentService() {

    private val random: Random by lazy(LazyThreadSafetyMode.NONE) { Random() }
    /**
     * Counts retries in the current fetch sequence; it is compared against MAX_BACKOFF_ATTEMPTS
     * and cleared by resetBackoff.
     */
    private var backoffAttempts: Int = 0
    /**
     * Holds the next sleep length; zero means not yet seeded, so the first retry picks 2000 ms
     * plus up to 999 ms of jitter.
     */
    private var backoffMillis: Long = 0

    // Helper for the Google Play Services check
    private val fcmHelper: DhFcmHelper by lazy(LazyThreadSafetyMode.NONE) { DhFcmHelper(applicationContext) }
    /**
     * Resolved from Koin on first use, so a DhFcmProvider binding must be registered before this
     * is touched.
     */
    private val provider: DhFcmProvider by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<DhFcmProvider>() }

    private fun getColorPrimary() = provider.getAppPrimaryColorResId()

    override fun onHandleWork(intent: Intent) {
        // A null result means Play Services is usable; otherwise it is the intent that lets the
        // user resolve the problem.
        val errorIntent = fcmHelper.checkGooglePlayServices()
        if (errorIntent == null) {
            registerWithFcm()
        } else {
            showErrorNotification(errorIntent)
        }
    }

    private fun showErrorNotification(intent: PendingIntent) {
        val context = applicationContext
        // DismissService clears this flag, so once the user dismisses the notification it is not
        // posted again while the flag stays false.
        if (DhFcmPrefs.shouldShowError(context)) {
            showErrorNotification(this, intent, getColorPrimary())
        }
        stopSelf()
    }

    private fun registerWithFcm() {
        val context = applicationContext
        // A stored non-empty token skips the fetch entirely and goes straight to the sync check.
        var registrationToken = DhFcmPrefs.getRegistrationTokenFromPrefs(context)
        if (registrationToken.isNullOrEmpty()) {
            try {
                // Blocks this worker thread until the instance id arrives or the call fails; a
                // failure lands in the catch below.
                val instanceId = RxFirebaseInstanceId.getInstanceId().blockingGet()
                registrationToken = instanceId.token
                if (registrationToken.isNullOrEmpty()) {
                    // Couldn't get the registration token
                    // check if we need to try again after backing off
                    // or if we're done retrying
                    // Use exponential back-off
                    if (backoffAttempts < MAX_BACKOFF_ATTEMPTS) {
                        // Worked example: a seed of 2500 ms gives sleeps of 2500, 5000, 10000,
                        // 20000 and 40000 ms over the five retries, about 77 s in total, before
                        // the else branch gives up.
                        if (backoffMillis == 0L) {
                            backoffMillis = (BACKOFF_MILLIS + random.nextInt(1000)).toLong()
                        }

                        SystemClock.sleep(backoffMillis)
                        backoffMillis *= 2
                        backoffAttempts++

                        registerWithFcm()
                        // The recursive call finishes the work, including stopSelf, so this frame
                        // must not fall through to the sync step.
                        return
                    } else {
                        // We've failed enough to give up for this session
                        Timber.e("Continually Failed to register with FCM after backing off. ")
                        // Clears both the sync flag and the stored token, so the next run starts
                        // with a fresh fetch.
                        DhFcmPrefs.setTokenSyncedWithServer(context, false)
                        DhFcmPrefs.setRegistrationTokenInPrefs(context, "")
                        stopSelf()
                        return
                    }
                } else {
                    // store the registration
                    DhFcmPrefs.setRegistrationTokenInPrefs(context, registrationToken)
                }
            } catch (exception: Exception) {
                Timber.e(exception, "Error getting registration token.")
                // Only the sync flag is reset here; the stored token is left as it was.
                DhFcmPrefs.setTokenSyncedWithServer(context, false)
                stopSelf()
                return
            }

        }
        // Send Registration Id to server, after checking if it has been done this round
        if (!DhFcmPrefs.isTokenSyncedWithServer(context)) {
            // Reseeds the backoff with fresh jitter and zero attempts, so a later fetch sequence
            // in this instance starts from the first step.
            resetBackoff()
            // Notify provider that we have a push token. It should either store it or
            // send it to server so it can be used to send push notifications.
            val synced = sendGcmPushTokenToServer(registrationToken!!)
            // Storing the provider's result means a false return leaves the flag unset, so the
            // next run tries to send again.
            DhFcmPrefs.setTokenSyncedWithServer(context, synced)
        }
        stopSelf()
    }

    /**
     * Hands the push token to the provider so it can be associated with the
     * server-side account.
     *
     * @param registrationId The new token.
     * @return whether the token was synced with the server.
     */
    private fun sendGcmPushTokenToServer(registrationId: String): Boolean {
        // The provider decides how the token is stored or sent; its boolean becomes the persisted
        // sync flag.
        return provider.sendFcmPushTokenToServer(registrationId)
    }

    private fun resetBackoff() {
        backoffAttempts = 0
        backoffMillis = (BACKOFF_MILLIS + random.nextInt(1000)).toLong()
    }

    // Dismiss service that deletes the error notification
    class DismissService : IntentService(TAG) {

        override fun onHandleIntent(intent: Intent?) {
            val context = applicationContext
            DhFcmPrefs.setShouldShowError(context, false)
            // Uses the same id the notification was posted with, so this removes exactly that
            // notification.
            NotificationManagerCompat.from(context).cancel(FCM_NOTIFICATION)
        }

        companion object {
            val TAG: String = DismissService::class.java.simpleName
        }
    }

    companion object {
        const val TAG = "DhFcmRegistrationService"

        private const val MAX_BACKOFF_ATTEMPTS = 5
        /**
         * Base delay in milliseconds, before the random jitter is added.
         */
        private const val BACKOFF_MILLIS = 2000
        private const val FCM_NOTIFICATION = 3895

        /**
         * Every call enqueues under the same fixed job id, so all requests share one work queue
         * for this service.
         */
        @JvmStatic
        fun start(context: Context) {
            // Unique job id for this service's work queue
            JobIntentService.enqueueWork(context, DhFcmRegistrationService::class.java, 165748752,
                    Intent(context, DhFcmRegistrationService::class.java))
        }

        @JvmStatic
        fun showErrorNotification(context: Context, pi: PendingIntent, @ColorRes colorRes: Int) {

            val fallbackGoogleServicesErrorMessage = context.getString(R.string.dh_fcm_error_notification_message_fallback)
            // TAG doubles as the channel id; on Android O and later the channel with that id is
            // created below before posting.
            val notificationBuilder = NotificationCompat.Builder(context, TAG)
                    .setColor(ContextCompat.getColor(context, colorRes))
                    .setContentTitle(context.getString(R.string.dh_fcm_error_notification_title))
                    .setContentText(fallbackGoogleServicesErrorMessage)
                    .setSmallIcon(R.drawable.dh_fcm_notif_small_icon)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(fallbackGoogleServicesErrorMessage))
                    .addAction(getDismissAction(context))
                    .setContentIntent(pi)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setCategory(NotificationCompat.CATEGORY_ERROR)


            // Creating a channel that already exists does not duplicate it, so this can run on
            // every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val channelName = context.getString(R.string.dh_fcm_error_channel_title)
                val channel = NotificationChannel(
                        TAG,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH)
                channel.setShowBadge(true)
                channel.description = context.getString(R.string.dh_fcm_error_channel_desc)

                notificationManager.createNotificationChannel(channel)
            }

            // Posting under the fixed FCM_NOTIFICATION id replaces any earlier error notification
            // instead of stacking another.
            NotificationManagerCompat.from(context).notify(FCM_NOTIFICATION, notificationBuilder.build())
        }

        @JvmStatic
        private fun getDismissAction(context: Context): NotificationCompat.Action {
            val dismissIntent = Intent(context, DhFcmRegistrationService.DismissService::class.java)
            // With a fixed request code and FLAG_UPDATE_CURRENT, every dismiss action reuses and
            // updates the same pending intent.
            val dismissPendingIntent = PendingIntent.getService(context, 1, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            return NotificationCompat.Action(R.drawable.dh_fcm_notif_action_dismiss,
                    context.getString(R.string.dh_fcm_error_notification_action_dismiss), dismissPendingIntent)
        }
    }
}
