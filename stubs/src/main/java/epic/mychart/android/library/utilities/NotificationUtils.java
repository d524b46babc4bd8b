/*
 * Stand-in for the patient-portal SDK's NotificationUtils (the SDK is not in the tree and no registry serves it):
 * a notification from the library that opens the host app for the organization.
 */
package epic.mychart.android.library.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import epic.mychart.android.library.R;

public final class NotificationUtils {

    static final String CHANNEL_ID = "mychart_library";
    public static final String EXTRA_ORG_ID = "epic.mychart.android.library.utilities.NotificationUtils#EXTRA_ORG_ID";

    private NotificationUtils() {
    }

    public static void showNotification(Context context, String title, String message, int id, String orgId, int pendingIntentFlags) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.wp_library_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            open = new Intent();
        }
        open.putExtra(EXTRA_ORG_ID, orgId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, id, open, pendingIntentFlags | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
