/*
 * Turns each incoming GCM push into a system notification. onMessageReceived pulls the "message"
 * string out of the data bundle, logs the sender and the text, and passes the text to
 * showNotification. showNotification picks the activity a tap opens, builds a notification suited
 * to the running platform level and posts it under one fixed id. The tap target depends on a
 * "password" entry read from SharedPrefs, so it follows the stored login state at the moment the
 * message arrives.
 */
package com.renvivan.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.zenbezo.mobile.authUI.MySignInActivity;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.util2.LogUtil;
import com.renvivan.util3.SharedPrefs;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void showNotification(String message) {
        // An empty or missing stored password sends the tap to the sign-in screen. Any non-empty
        // value goes straight to the main page.
        Class<?> targetClass = TextUtils.isEmpty(SharedPrefs.getInstance().getString("password", "")) ? MySignInActivity.class : MainPageActivity.class;
        Intent i = new Intent(this, targetClass);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT means this PendingIntent can be fired only once, so the tap works a single
        // time for each posted notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        // Only the pre-O branch uses this sound. On O and later, sound is governed by the channel,
        // and its low importance plays none.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists makes no duplicate, so this runs on every
            // message without piling up channels. IMPORTANCE_LOW shows the notification quietly.
            NotificationChannel notificationChannel = new NotificationChannel("WeBack_channel_1", "WeBack", android.app.NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(Application.getAppContext(), "WeBack_channel_1");
            notification = builder.setChannelId("WeBack_channel_1")
                    .setContentTitle("New Message")
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.app_icon)
                    .build();
        } else {
            // Below O the channel id is ignored. This builder also sets auto-cancel on tap and the
            // default sound, which the O branch does not set.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "WeBack_channel_1");
            notification = notificationBuilder
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle("New Message")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // Because the id is always 0, a new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // If the bundle has no "message" key, this is null and the notification shows no body
        // text.
        String message = bundle.getString("message");
        LogUtil.warn(TAG, "From: " + from);
        LogUtil.warn(TAG, "Message: " + message);

        // Topic messages and direct messages take the same path; both end in showNotification
        // below.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        showNotification(message);
    }
}
