/*
 * Supplies the Cast framework with its options: a media notification with rewind, play/pause,
 * forward and stop-casting buttons, an expanded-controls screen that the notification opens, and
 * the receiver app id. The id is read from CastSingleton.appId on each getCastOptions call, so it
 * is only used if it was set before the framework asks for options.
 */
package com.ixlato.lib.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import java.util.ArrayList

class CastOptionsProvider : OptionsProvider {

    private val buttonActions: MutableList<String>
    private val compatButtonActionsIndices: IntArray

    init {
        buttonActions = ArrayList()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
        // Indices point into buttonActions, so 1 and 3 pick toggle playback and stop casting for
        // the compact notification view.
        compatButtonActionsIndices = intArrayOf(1, 3)
    }

    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val castMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(CastSingleton.appId)
            .setCastMediaOptions(castMediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null here means no extra session providers besides the default Cast one.
        return null
    }
}
