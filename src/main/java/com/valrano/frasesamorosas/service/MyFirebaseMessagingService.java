/*
 * Receives Firebase Cloud Messaging callbacks. Incoming data messages are routed by their "type"
 * key to one of two MyNotification builders, and each new registration token is passed to
 * Utils.requestUserRegister. Any value other than "app_google_store", or a missing key, goes to
 * the Simple builder. A private helper can also build a plain notification that opens
 * MainActivity.
 */
package com.valrano.frasesamorosas.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.lib.MyNotification;
import com.valrano.frasesamorosas.lib.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {

                if(remoteMessage.getData().containsKey("type")){
                    switch (remoteMessage.getData().get("type")){

                        case "app_google_store":
                            MyNotification.AppGoogleStore(this, remoteMessage.getData());
                            break;

                        case "simple":
                            MyNotification.Simple(this, remoteMessage.getData());
                            break;

                        // Unknown type values fall back to the simple layout instead of being
                        // dropped.
                        default:
                            MyNotification.Simple(this, remoteMessage.getData());
                    }
                }else {
                    MyNotification.Simple(this, remoteMessage.getData());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity instead of stacking a
        // new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each call replaces the notification previously shown by this
        // helper.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        // Called when FCM issues or rotates the token, so forwarding it here keeps the app's
        // registration current.
        Utils.requestUserRegister(this, token);
    }

}
