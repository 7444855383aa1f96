/*
 * Drives the app end to end under Robolectric: it starts MainActivity from the package's launch
 * intent, builds a messaging intent from whichever of the five system properties are set, starts
 * the messaging service with it and polls until a notification appears. The messaging service base
 * class hands each message to a new thread, so the test waits on the main looper rather than
 * checking at once. It asserts nothing; each posted notification is printed with its channel,
 * texts, expanded view and what a tap opens.
 */
package com.fenvetra.jaincalender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvetra.jaincalender.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * Runs the app here as its host would: launches MainActivity, hands the messaging service one
 * data message made of the mt, name, topic, url and image properties, and prints what it posted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();

        Intent message = new Intent(context, MyFirebaseMessagingService.class);
        for (String key : new String[]{"mt", "name", "topic", "url", "image"}) {
            // Unset properties add no extra, so the message's data simply lacks that key.
            if (System.getProperty(key) != null) {
                message.putExtra(key, System.getProperty(key));
            }
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // Up to 300 rounds of 100 ms, about 30 s, each idling the main looper so work posted there
        // runs; the loop stops at the first posted notification.
        for (int i = 0; i < 300 && notifications.size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<Notification> posted = notifications.getAllNotifications();
        if (posted.isEmpty()) {
            System.out.println("Nothing was posted.");
        }
        for (Notification notification : posted) {
            // The saved intent is the one the tap's PendingIntent was made from: either a
            // component with an index extra or an action with data.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("Notification on channel " + notification.getChannelId()
                    + "\n  title:    " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\n  text:     " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + "\n  sub text: " + notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
                    + "\n  expanded: " + (notification.bigContentView != null ? "custom layout" : "none")
                    + "\n  tap:      " + (tap.getComponent() != null
                            ? "opens " + tap.getComponent().getShortClassName() + " with index " + tap.getIntExtra("index", -1)
                            : tap.getAction() + " " + tap.getData()));
        }
    }
}
