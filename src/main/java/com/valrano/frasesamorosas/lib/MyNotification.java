/*
 * Posts a notification for a push message. The two public entry points differ only in the intent
 * that a tap opens: MainActivity or the store page. notificar creates the channel, wraps the
 * intent in a PendingIntent and posts it with the data's title and message.
 */
package com.valrano.frasesamorosas.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.R;

import java.util.Map;

/**
 * Notifications for push messages: the data carries title and message, plus package for the
 * app_google_store type.
 */
public class MyNotification {

    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * match.
     */
    private static final String CANAL = "geral";

    public static void Simple(Context context, Map<String, String> data) {
        notificar(context, data, new Intent(context, MainActivity.class));
    }

    public static void AppGoogleStore(Context context, Map<String, String> data) {
        Uri loja = Uri.parse("market://details?id=" + data.get("package"));
        notificar(context, data, new Intent(Intent.ACTION_VIEW, loja));
    }

    private static void notificar(Context context, Map<String, String> data, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one that already exists again does not
        // change it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL,
                    context.getString(R.string.notificacoes), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Needed because the activity is started from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means that matching intents share one
        // PendingIntent whose extras are replaced. FLAG_IMMUTABLE is required on recent Android
        // versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.mipmap.ic)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The time in milliseconds, cut to an int, gives each notification its own id, so a new
        // notification does not replace an earlier one unless both come in the same millisecond.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
