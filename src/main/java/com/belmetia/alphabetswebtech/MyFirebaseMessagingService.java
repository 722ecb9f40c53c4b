package com.belmetia.alphabetswebtech;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns each incoming push message into a notification that opens MapsActivity when tapped.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shows the message's notification payload; a data-only message has none (getNotification()
     * returns null) and shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message.getNotification() == null) {
            return;
        }

        // On Android 8.0 and later, a notification is shown only if a channel with this id already
        // exists.
        String id = "channel_id";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this,id)
                        //Setting Title of Notification
                        .setContentTitle(message.getNotification().getTitle())
                        //Setting Message of Notification
                        .setContentText(message.getNotification().getBody())
                        //Setting the Priority of Notification
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setSmallIcon(R.mipmap.ic_slticon)
                        .setAutoCancel(true);





        //To use notification service, we make the object of NotificationManager
        //and get the Notification_Service VIA getSystemService Method
        NotificationManager notificationManager=
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // This is the Notification that is posted below, with these flags and the content intent.
        Notification notification = builder.getNotification();


        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        //Initializing our Activity, which we want to open after clicking
        //the Notification
       Intent notificationIntent = new Intent(getApplicationContext(), MapsActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message,
            // FLAG_ONE_SHOT lets it fire only once, and Android 12 and later require FLAG_IMMUTABLE
            // (or FLAG_MUTABLE) from an app that targets them.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Posting with the fixed id 0 below means each new message replaces the previous
            // notification instead of adding another.
            notification.contentIntent = pendingIntent;


        //Building Notification by notify Method of
        //Notification manager Object.
        notificationManager.notify(0,notification);
    }
}
