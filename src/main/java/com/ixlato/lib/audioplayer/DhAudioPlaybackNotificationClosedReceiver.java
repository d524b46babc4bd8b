package com.ixlato.lib.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles when notification for Audio Playback Service has been closed (swiped away) and stops the service.
 */
public class DhAudioPlaybackNotificationClosedReceiver extends BroadcastReceiver {

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, DhAudioPlaybackNotificationClosedReceiver.class);
        return intent;
    }

    /**
     * Fired when the notification is swiped away or its cancel button is tapped, and stops the
     * playback service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(DhAudioPlaybackService.stopIntent(context));
    }
}
