/*
 * Checks the text notification helper: several text statuses merge into one inbox-style
 * notification under a shared tag, and cancel removes the one posted with id 0.
 */
package com.fenvetra.jaincalender.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvetra.jaincalender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NewMessageNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));

    @Test
    public void textStatusesFromTwoCategoriesShareOneInboxNotification() {
        new NewMessageNotification(context);
        Intent open = new Intent(Intent.ACTION_VIEW);
        // All three calls pass 7, yet the merged notification is looked up below under id 1.
        NewMessageNotification.notifyNoBitmap(context, "Tithi", "Ekadashi", open, 7, "Tithi");
        NewMessageNotification.notifyNoBitmap(context, "Tithi", "Chaturdashi", open, 7, "Tithi");
        NewMessageNotification.notifyNoBitmap(context, "Parv", "Paryushan", open, 7, "Parv");

        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(NewMessageNotification.NOTIFICATION_TAG, 1);
        assertEquals("textchannel", notification.getChannelId());
        // Three calls over two distinct categories, Tithi twice and Parv once, give this summary.
        assertEquals("3 new statuses from 2 Categories", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One line per call in the order posted, with the category and the text joined by a colon.
        assertArrayEquals(new CharSequence[]{"Tithi:Ekadashi", "Tithi:Chaturdashi", "Parv:Paryushan"},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void cancelRemovesTheNotificationPostedWithIdZero() {
        new NewMessageNotification(context);
        // A small icon is set because Android refuses to post a notification without one.
        Notification notification = new Notification.Builder(context, "c").setSmallIcon(R.drawable.ic_x).build();
        NewMessageNotification.notify(context, notification, 0);
        assertNotNull(notifications.getNotification(NewMessageNotification.NOTIFICATION_TAG, 0));
        // cancel takes no id, yet it removes the notification posted under the tag with id 0.
        NewMessageNotification.cancel(context);
        assertNull(notifications.getNotification(NewMessageNotification.NOTIFICATION_TAG, 0));
    }
}
