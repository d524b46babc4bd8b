/*
 * Stand-in for the patient-portal SDK's WPAPIFirebaseMessagingService (the SDK is not in the tree
 * and no registry serves it): the SDK's push handler. A portal push (data: title, body, optional
 * feature) becomes a notification that opens the portal's springboard; the FCM token is kept for
 * the portal's device registration.
 */
package epic.mychart.android.library.api.pushnotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.springboard.WPAPISpringboard;

public class WPAPIFirebaseMessagingService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "mychart_portal";
    static final String PREFS = "mychart_push";
    static final String KEY_TOKEN = "fcm_token";
    private static final int NOTIFICATION_ID = 8136;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String body = data.get("body");
        if (title == null && body == null) {
            return;
        }
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.wp_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = WPAPISpringboard.makeSpringboardIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title == null ? context.getString(R.string.wp_push_default_title) : title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }

    @Override
    public void onNewToken(String token) {
        getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
