/*
 * Receives push messages, reads the message type from the data payload and, for types 3 and 4,
 * downloads the payload's image with Glide before handing the bitmap to
 * NewMessageNotification.notifyBitmap. Type 3 makes the notification open the payload url with a
 * view intent, and type 4 makes it open MainActivity with index 1. Both paths post the image load
 * to the main looper and post the notification only from Glide's ready callback. Each path builds
 * a NewMessageNotification first, because its constructor fills the static NotificationManager
 * that notifyBitmap posts through.
 */
package com.fenvetra.jaincalender.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.fenvetra.jaincalender.MainActivity;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";
    public static final int MY_SOCKET_TIMEOUT_MS = 100000;
    public SharedPreferences sp;
    public String catname = null;
    public static int count, countb;
    public Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // A message whose data map is empty posts nothing from this method.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The payload must carry an "mt" key holding a base-10 integer: a missing key throws
            // NullPointerException from toString(), and text such as "abc" throws
            // NumberFormatException. Any value other than 3 or 4 posts nothing.
            int no = Integer.parseInt(remoteMessage.getData().get("mt").toString());
            if(no==4){
                // Types 3 and 4 both need the name, topic, url and image keys, since each value is
                // dereferenced directly.
                sendNotificationNotiPlain(remoteMessage.getData().get("name").toString(),remoteMessage.getData().get("topic").toString(), remoteMessage.getData().get("url").toString(), remoteMessage.getData().get("image").toString());
            }else if(no==3){
                sendNotificationNotiApp(remoteMessage.getData().get("name").toString(),remoteMessage.getData().get("topic").toString(), remoteMessage.getData().get("url").toString(), remoteMessage.getData().get("image").toString());
            }

        }

    }


    /**
     * Tapping a type 3 notification fires ACTION_VIEW on the payload url, so the system picks
     * whichever app handles that URI.
     */
    private void sendNotificationNotiApp(final String name, final String topic, final String url, final String image){
        final NewMessageNotification newMessageNotification  = new NewMessageNotification(getApplicationContext());
        sp = getSharedPreferences("silent", MODE_PRIVATE);
        sp.getInt("fSub",1);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // you are now running on the main thread (the ui thread),
                // so it is now safe to acquire a Glide RequestManager object

                RequestOptions requestOptionsCircle = new RequestOptions()
                        .centerCrop()
                        .priority(com.bumptech.glide.Priority.HIGH);
                RequestOptions glideOptions = new RequestOptions();
                glideOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                // The request is bound to the application context, so it is not tied to any
                // screen's lifecycle. DATA caching keeps the original downloaded bytes on disk, so
                // a repeat push of the same image url can be served from the cache.
                Glide.with(getApplicationContext())
                        .setDefaultRequestOptions(glideOptions)
                        .asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A fresh random int serves as both the notification id and the
                                // PendingIntent request code. Successive pushes therefore show as
                                // separate notifications and, barring a collision, keep their own
                                // intents. topic is passed as both body and summary, and name as
                                // title.
                                newMessageNotification.notifyBitmap(getApplicationContext(), topic, name, intent, new Random().nextInt(),resource , topic);
                            }
                        });
            }
        });

    }


    /**
     * Type 4 uses the same image-then-notify flow as type 3, but tapping opens MainActivity with
     * an "index" extra of 1 instead of an external URL.
     */
    private void sendNotificationNotiPlain(final String name, final String topic, final String url, final String image){
        final NewMessageNotification newMessageNotification  = new NewMessageNotification(getApplicationContext());
        sp = getSharedPreferences("silent", MODE_PRIVATE);
        sp.getInt("fSub",1);
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("index", 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // you are now running on the main thread (the ui thread),
                // so it is now safe to acquire a Glide RequestManager object

                RequestOptions requestOptionsCircle = new RequestOptions()
                        .centerCrop()
                        .priority(com.bumptech.glide.Priority.HIGH);
                RequestOptions glideOptions = new RequestOptions();
                glideOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(getApplicationContext())
                        .setDefaultRequestOptions(glideOptions)
                        .asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                newMessageNotification.notifyBitmap(getApplicationContext(), topic, name, intent, new Random().nextInt(), resource, topic);
                            }
                        });
            }
        });

    }

}
