/*
 * Builds and posts the app's notifications through a static NotificationManager that the
 * constructor fills in, so an instance must exist before notifyBitmap or notifyNoBitmap runs.
 * notifyBitmap posts a picture notification on the "imagechannel" channel, using custom collapsed
 * and expanded RemoteViews, under the caller's id. notifyNoBitmap instead adds text statuses to
 * static lists and one shared InboxStyle, then re-posts a single summary under id 1, so its counts
 * grow across calls for the life of the process. Both route through notify, which keys each post
 * by NOTIFICATION_TAG plus an id.
 */
package com.fenvetra.jaincalender.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenvetra.jaincalender.R;

import java.util.ArrayList;
import java.util.List;

public class NewMessageNotification {

    public static final String NOTIFICATION_TAG = "NewMessage";
    public NotificationChannel notificationChannel;
    /**
     * Static, and overwritten by each constructor call. It stays null until the first instance is
     * made.
     */
    public static NotificationManager nm;
    /**
     * This field and the three below are process-wide state for notifyNoBitmap. Nothing in this
     * class clears them, so they reset only when the process restarts.
     */
    public static NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
    public static List<String> catnames = new ArrayList<>();
    public static List<String> statuses = new ArrayList<>();
    public static int co = 0;


    public NewMessageNotification(Context context) {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Removes only the notification posted under this tag with id 0. Other ids, such as
            // the 1 used by notifyNoBitmap, are untouched.
            notificationManager.cancel(NOTIFICATION_TAG, 0);
        } else {
            // The path for releases before Eclair has no tag overload, so the tag's hash code is
            // used as the id.
            notificationManager.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void notify(final Context context, final Notification notification, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Posting again with the same tag and id replaces the existing notification instead of
            // adding one; notifyNoBitmap depends on this by always passing 1.
            nm.notify(NOTIFICATION_TAG, i, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Posts a notification with the downloaded image; body goes into the expanded layout and the
     * sub text, title and summary into the collapsed layout.
     */
    public static void notifyBitmap(final Context context, final String body, final String title, final Intent intent, final int requestCode, Bitmap picture, String summary) {
        // The fixed greeting prefix plus body becomes the expanded layout's title and the
        // builder's sub text.
        final String helpText = " नमस्कार:" + body;

        final RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        final RemoteViews notificationLayoutExpanded = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);

        notificationLayoutExpanded.setImageViewBitmap(R.id.image_app, picture);

        // This sets the same view again with the launcher icon, so the expanded layout shows the
        // icon. The downloaded picture appears only in the collapsed layout's image_pic.
        notificationLayoutExpanded.setImageViewBitmap(R.id.image_app, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationLayout.setImageViewBitmap(R.id.image_app, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notificationLayout.setImageViewBitmap(R.id.image_pic, picture);

        notificationLayout.setTextViewText(R.id.title, title);
        notificationLayoutExpanded.setTextViewText(R.id.title, helpText);

        notificationLayout.setTextViewText(R.id.text, summary);
        notificationLayoutExpanded.setTextViewText(R.id.text, body);

        // The id of the channel.
        final String CHANNEL_ID = "imagechannel";
        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance, lights or vibration, so edits to these values reach only devices
        // where the channel is new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "New DP Status";
            // The user-visible description of the channel.
            String description = "New DP Status Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            // Durations are in milliseconds, alternating off and on: wait 1 ms, vibrate 200 ms,
            // pause 100 ms.
            mChannel.setVibrationPattern(new long[]{1, 200, 100});
            mChannel.enableVibration(true);
            nm.createNotificationChannel(mChannel);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // DEFAULT_ALL requests the default sound, vibration and lights before O; from O on, the
        // channel's settings apply instead.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // custom content view
        builder.setCustomContentView(notificationLayout);
        builder.setCustomBigContentView(notificationLayoutExpanded);
        // small icon
        builder.setSmallIcon(R.drawable.ic_x);
        builder.setContentTitle(title);
        builder.setContentText(summary);
        // default priority
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSubText(helpText);
        // content intent
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        // Wraps the custom views in the system header, which shows the icon, app name and time.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        NewMessageNotification.notify(context, builder.build(), requestCode);
    }

    /**
     * Example: a first call with catName "A" and title "t1" gives co 1, statuses ["A:t1"] and
     * helpText "1 new status from 1 Category". A second call with "B" and "t2" gives "2 new
     * statuses from 2 Categories".
     */
    public static void notifyNoBitmap(final Context context, final String cat, final String title, final Intent intent, final int requestCode, String catName) {
        String helpText;
        // catnames keeps each category once, while statuses keeps an entry for every call,
        // duplicates included.
        if (!catnames.contains(catName)) {
            catnames.add(catName);
        }
        statuses.add(catName + ":" + title);
        // co and statuses.size() each grow by one per call, so the two stay equal.
        co++;
        String body = "";
        String logo = "";
        final Bitmap multiImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (statuses.size() > 1) {
            if (catnames.size() > 1) {
                helpText = "" + co + " new statuses" + " from " + catnames.size() + " Categories";
            } else {
                helpText = "" + co + " new statuses" + " from " + catnames.size() + " Category";
            }
        } else {
            helpText = "" + co + " new status" + " from " + catnames.size() + " Category";
        }
        // Each entry is prepended, so the newest status comes first; in the example, body is
        // "B:t2\nA:t1\n".
        for (String entry : statuses) {
            body = entry + '\n' + body;
        }
        for (String entry : catnames) {
            logo += ' ' + entry;
        }
        // The id of the channel.
        final String CHANNEL_ID = "textchannel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "New Text Status";
            // The user-visible description of the channel.
            String description = "New Text Status Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{1, 200, 100});
            mChannel.enableVibration(true);
            nm.createNotificationChannel(mChannel);
        }
        inboxStyle.setBigContentTitle(helpText);
        // Only the current status is added here, but because inboxStyle is static, the lines from
        // earlier calls stay in the style.
        inboxStyle.addLine(catName + ":" + title);
        inboxStyle.setSummaryText("+" + statuses.size() + " status");
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // small icon
        builder.setSmallIcon(R.drawable.ic_x);
        builder.setContentTitle(body);
        builder.setContentText(helpText);
        // default priority
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setLargeIcon(multiImage);
        builder.setTicker(cat);
        // content intent
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setStyle(inboxStyle);
        builder.setAutoCancel(true);
        // The fixed id 1 under the tag makes each call replace the previous text notification
        // rather than stack another.
        NewMessageNotification.notify(context, builder.build(), 1);
    }
}
