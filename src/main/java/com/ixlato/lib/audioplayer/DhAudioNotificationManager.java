/*
 * Builds and posts a media-style notification with rewind, play or pause, and forward buttons that
 * send intents to DhAudioPlaybackService. A close action and a delete intent broadcast to
 * DhAudioPlaybackNotificationClosedReceiver. Each call to start rebuilds the whole notification
 * under one fixed id, so calling it again with a new playing state replaces the previous one, and
 * cancelAll removes it by that same id. The title falls back to the application label, and the
 * large icon is the application icon when that icon is a bitmap.
 */
package com.ixlato.lib.audioplayer;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.ixlato.lib.notifications.channels.DhNotificationChannelAudio;

/**
 * Shows the media playback notification for audio.
 */
public class DhAudioNotificationManager {
    private static final String TAG = "DhAudioNotificationManager";
    private Context context;
    private NotificationManagerCompat notificationManager;

    public DhAudioNotificationManager(Context context, NotificationManagerCompat notificationManager) {
        // Keeps the application context, so the manager holds no reference to a shorter-lived
        // Activity or Service context.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    @SuppressLint("RestrictedApi")
    public void start(DhAudio audio, boolean isPlaying, int rewindSeconds, int forwardSeconds) {
        // Each intent gets its own action because all four target the same service with request
        // code 1. PendingIntent matching ignores extras but compares actions, so without distinct
        // actions the four buttons would collapse into one PendingIntent.
        Intent playIntent = DhAudioPlaybackService.playIntent(context).setAction("Play");
        Intent pauseIntent = DhAudioPlaybackService.pauseIntent(context).setAction("Pause");
        Intent forwardIntent = DhAudioPlaybackService.forwardIntent(context, forwardSeconds).setAction("Forward");
        Intent rewindIntent = DhAudioPlaybackService.backIntent(context, rewindSeconds).setAction("Rewind");

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent, so a changed
        // skip amount takes effect, for example forwardSeconds going from 15 to 30.
        PendingIntent playPendingIntent = PendingIntent.getService(context, 1, playIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pausePendingIntent = PendingIntent.getService(context, 1, pauseIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent forwardPendingIntent = PendingIntent.getService(context, 1, forwardIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent rewindPendingIntent = PendingIntent.getService(context, 1, rewindIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The same close PendingIntent serves as both the MediaStyle cancel button and the delete
        // intent, so swiping the notification away and pressing cancel both reach the receiver,
        // which stops the service.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 1,
                DhAudioPlaybackNotificationClosedReceiver.getLaunchIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);

        @SuppressLint("RestrictedApi")
        NotificationCompat.Action playAction;
        // While playing, the middle button pauses; otherwise it plays, so start must be called
        // again after each state change to flip the button.
        if (isPlaying) {
            playAction = new NotificationCompat.Action.Builder(
                    R.drawable.dh_audio_player_btn_podcast_pause_32dp, null, pausePendingIntent).build();
        } else {
            playAction =  new NotificationCompat.Action.Builder(
                    R.drawable.dh_audio_player_btn_podcast_play_32dp, null, playPendingIntent).build();
        }

        NotificationCompat.Action forwardAction =  new NotificationCompat.Action.Builder(
                R.drawable.dh_audio_player_btn_podcast_forward_32dp, null, forwardPendingIntent).build();
        NotificationCompat.Action rewindAction = new NotificationCompat.Action.Builder(
                R.drawable.dh_audio_player_btn_podcast_backward_32dp, null, rewindPendingIntent).build();

        String songTitle = audio.getTitle();
        if (TextUtils.isEmpty(songTitle)) {
            songTitle = getApplicationName();
        }

        // Actions are added in the order rewind (index 0), play or pause (1), forward (2).
        // setShowActionsInCompactView(1) keeps only the play or pause button in the collapsed
        // view, so reordering the addAction calls changes which button shows there.
        // setOngoing(false) lets the user dismiss the notification, which fires the delete intent.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, new DhNotificationChannelAudio(context).getChannelId())
                        .setColor(ContextCompat.getColor(context, R.color.dh_audio_player_notification_color))
                        .setSmallIcon(R.drawable.dh_audio_player_btn_play_128dp)
                        .addAction(rewindAction)
                        .addAction(playAction)
                        .addAction(forwardAction)
                        .setStyle(new MediaStyle()
                                .setShowActionsInCompactView(1)
                                .setShowCancelButton(true)
                                .setCancelButtonIntent(closePendingIntent))
                        .setContentTitle(songTitle)
                        .setOngoing(false)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setDeleteIntent(closePendingIntent)
                        .extend(new NotificationCompat.WearableExtender()
                                .addAction(rewindAction)
                                .addAction(playAction)
                                .addAction(forwardAction)
                        )
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                        .setCategory(NotificationCompat.CATEGORY_TRANSPORT);

        Bitmap applicationIcon = getApplicationIcon();
        // The small icon is the same in both branches; only the large icon depends on whether a
        // bitmap app icon was found.
        if ( applicationIcon == null ) {
            builder.setSmallIcon(R.drawable.dh_audio_player_btn_play_128dp);
        } else {
            builder.setSmallIcon(R.drawable.dh_audio_player_btn_play_128dp)
                    .setLargeIcon(applicationIcon);
        }

        // This fixed id is shared with cancelAll; notify with an existing id updates that
        // notification instead of adding another.
        notificationManager.notify(-149597872, builder.build());
    }

    public void cancelAll() {
        notificationManager.cancel(-149597872);
    }

    private String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns null when the package lookup fails or the icon drawable is not a BitmapDrawable,
     * leaving the notification without a large icon.
     */
    private Bitmap getApplicationIcon() {
        Bitmap bitmap = null;
        try {
            Drawable applicationIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
            bitmap = ((BitmapDrawable) applicationIcon).getBitmap();
        } catch (PackageManager.NameNotFoundException | ClassCastException ignored) {
        }
        return bitmap;
    }
}
