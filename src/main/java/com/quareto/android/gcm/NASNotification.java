package com.quareto.android.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.quareto.android.NASAndroidActivity;
import com.quareto.android.R;

/**
 * Turns each incoming GCM data message into one system notification that opens NASAndroidActivity
 * when tapped.
 */
public class NASNotification extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For
     *             Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing key gives null here, and the values are logged and shown as they are.
        String message = data.getString("message");
        String tickerText = data.getString("tickerText");
        String contentTitle = data.getString("contentTitle");

        Log.i(getPackageName(), "From: " + from);
        Log.i(getPackageName(), "TickerText: " + tickerText);
        Log.i(getPackageName(), "ContentTitle: " + contentTitle);
        Log.i(getPackageName(), "Message: " + message);

        // contentTitle is passed as the first argument, so it becomes the notification title;
        // tickerText is only logged.
        sendNotification(contentTitle, message);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String contentTitle, String message) {
        Intent intent = new Intent(this, NASAndroidActivity.class);
        // The message body travels to the activity under the extra name userName.
        intent.putExtra("userName", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // FLAG_ONE_SHOT lets this intent fire once; setAutoCancel then removes the notification on
        // tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.nas_comment_icon)
                .setContentTitle(contentTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
