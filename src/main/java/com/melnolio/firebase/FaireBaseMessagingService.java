/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * STHomeActivity when tapped. onMessageReceived reads title, body, action and user_id from a
 * non-empty data map. When the data map is empty, it reads the title and body of the notification
 * payload instead, and hands the values to createNotification. createNotification builds the tap
 * intent and its back stack, fills a missing title from stored preferences, creates the channel on
 * Android 8.0 and later, and posts the notification under a random id from 1 to 100.
 */
package com.melnolio.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melnolio.R;
import com.melnolio.STHomeActivity;
import com.melnolio.utils.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FaireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("", "onCreate: service created");
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.e("data", "onMessageReceived: data");

        // The data map is checked first, so a message carrying both data and a notification
        // payload shows only the data fields. Any of the four keys missing from the map comes out
        // as null.
        if (remoteMessage.getData().size() > 0) {
            Log.e("data", "onMessageReceived: " + remoteMessage.getData());
            String userId = remoteMessage.getData().get("user_id");
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            String action = remoteMessage.getData().get("action");

            Log.e("userId", "onMessageReceived: " + userId);
            Log.e("title", "onMessageReceived: " + title);
            Log.e("body", "onMessageReceived: " + body);
            Log.e("action", "onMessageReceived: " + action);

            createNotification(title, body, action, userId);

        } else if (remoteMessage.getNotification() != null) {
            // Only title and body exist on this path, so the tap intent carries null for its
            // action and user_id extras.
            createNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), null, null);

        }

    }

    /**
     * Any argument may be null. A null title is replaced from preferences below, and null body,
     * action and userId pass into the notification text and intent extras as they are.
     */
    private void createNotification(String title, String body, String action, String userId) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent = new Intent(this, STHomeActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap replace the app's current task with a
        // fresh one, built from the stack assembled below.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("action", action);
        resultIntent.putExtra("body", body);
        resultIntent.putExtra("user_id", userId);
        // The parent activities declared for STHomeActivity go in before it, so pressing back from
        // the opened screen walks through them.
        stackBuilder.addParentStack(STHomeActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        if (userId != null) {
            Integer.parseInt(userId);
        }
        // Math.random() is below 1, so times 100 and cast down it gives 0 to 99. With
        // FLAG_UPDATE_CURRENT, an existing PendingIntent with the same code and an equal intent
        // has its extras replaced by these.
        int requestCode = (int) (Math.random() * 100);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        // The app name string serves as the channel id, so every notification posted here goes to
        // the same channel.
        String channelId = getString(R.string.app_name);
        if (title == null){
            // Data messages without a "title" key, or notification payloads without a title, show
            // the stored school name instead.
            title = AppPreferences.getPrefs(FaireBaseMessagingService.this).getStringValue("school_name");
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setChannelId(channelId)
                        .setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8.0 and later post notifications only through a channel. Creating one with
            // an id that already exists does not add a second channel. The channel's visible name
            // is taken from this message's title.
            NotificationChannel channel = new NotificationChannel(channelId,
                    title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Random rand = new Random();
        // nextInt(100) gives 0 to 99 and the increment shifts this to 1 to 100. Posting with an id
        // that is already showing replaces that notification.
        int notificationId = rand.nextInt(100);
        notificationId += 1;
        notificationManager.notify(notificationId, notificationBuilder.build());
        Log.d("---notify------", "comming after notification");


    }
}
