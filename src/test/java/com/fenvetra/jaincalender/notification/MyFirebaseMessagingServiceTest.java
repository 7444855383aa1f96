/*
 * Checks what the messaging service posts for each message type, feeding it data messages as
 * intent extras through one started service. Type 3 messages fetch their image from a local
 * ImageServer and must each give an image-channel notification whose tap opens the message's url.
 * Type 4 must open MainActivity, while type 5 and a message without mt must post nothing. Since
 * each message is handled on its own thread, the tests wait on the main looper before asserting.
 */
package com.fenvetra.jaincalender.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.fenvetra.jaincalender.ImageServer;
import com.fenvetra.jaincalender.MainActivity;
import com.fenvetra.jaincalender.R;
import com.fenvetra.jaincalender.util.GlideApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
    /**
     * Created once per test; every send starts another command on this same service instance.
     */
    private final ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();

    @After
    public void tearDown() {
        GlideApp.tearDown();
    }

    /**
     * Extras come as key, value pairs, so an odd count would overrun the array.
     */
    private void send(String... extras) {
        Intent intent = new Intent(context, MyFirebaseMessagingService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Found by title, since two messages handled on separate threads may post in either order.
     */
    private Notification postedWithTitle(String title) {
        for (Notification notification : notifications.getAllNotifications()) {
            if (title.equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void typeThreeMessagesPostTheirImageAndOpenTheirOwnUrl() throws Exception {
        try (ImageServer server = new ImageServer()) {
            send("mt", "3", "name", "Paryushan", "topic", "Day one", "url", "https://example.org/one", "image", server.url("/40.png"));
            send("mt", "3", "name", "Diwali", "topic", "Day two", "url", "https://example.org/two", "image", server.url("/60.png"));
            Thread.sleep(500);
            // The server stays open until both are posted, since each notification carries its
            // downloaded image.
            ImageServer.waitUntil(() -> notifications.size() == 2);
        }
        assertEquals(2, notifications.size());
        String[][] expected = {{"Paryushan", "Day one", "https://example.org/one", "40"}, {"Diwali", "Day two", "https://example.org/two", "60"}};
        for (String[] message : expected) {
            Notification notification = postedWithTitle(message[0]);
            assertEquals("imagechannel", notification.getChannelId());
            assertEquals(message[1], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            // Type 3 taps open the message's own url with ACTION_VIEW rather than an app screen.
            assertEquals(Intent.ACTION_VIEW, tap.getAction());
            assertEquals(Uri.parse(message[2]), tap.getData());
            assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
            View shown = notification.contentView.apply(context, new FrameLayout(context));
            assertEquals(message[0], ((TextView) shown.findViewById(R.id.title)).getText().toString());
            ImageView picture = shown.findViewById(R.id.image_pic);
            // The 40 and 60 pixel widths tell the two images apart, showing each notification got
            // its own message's image.
            assertEquals(Integer.parseInt(message[3]), ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
            View expanded = notification.bigContentView.apply(context, new FrameLayout(context));
            // The expanded view's title is a greeting prefix joined to the topic, not the name.
            assertEquals(" नमस्कार:" + message[1], ((TextView) expanded.findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void typeFourOpensMainActivityAndOtherTypesPostNothing() throws Exception {
        try (ImageServer server = new ImageServer()) {
            // mt 5 and a message with only a sender must post nothing; only the type 4 one may.
            send("mt", "5", "name", "n", "topic", "t", "url", "u", "image", server.url("/40.png"));
            send("from", "sender");
            send("mt", "4", "name", "Mahavir", "topic", "Jayanti", "url", "unused", "image", server.url("/40.png"));
            ImageServer.waitUntil(() -> notifications.size() > 0);
        }
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The default here is 0, so this fails if the index extra is missing.
        assertEquals(1, tap.getIntExtra("index", 0));
    }
}
