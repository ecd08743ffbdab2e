/*
 * Skips starting a registration thread while one is still running or an id is stored, and
 * otherwise registers in the background, saving the id through GCMPrefsHelper. Readers of that id
 * wait for the thread through awaitRegistration. onMessage turns a push intent into a PushAlert,
 * picks the screen to open, and posts an auto-cancelling notification whose text is the alert with
 * its HTML markup removed.
 */
package com.galvimex.andpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Push registration from the home screen, and the notification posted for each push message.
 */
public class GCMUtil {
    private static final String LOG_TAG = "GCMUtil";
    private static final String CHANNEL_ID = "alerts";
    /**
     * The last registration thread started, shared by onCreateHomeActivity and awaitRegistration;
     * null until the first one starts.
     */
    private static Thread sRegistration;

    /**
     * Registers with the push service in the background when no registration id is stored yet.
     */
    public static void onCreateHomeActivity(Activity activity, final String senderId) {
        final Context context = activity.getApplicationContext();
        // An id stored by a different app version reads as empty, so an upgrade registers again.
        if ((sRegistration != null && sRegistration.isAlive())
                || !TextUtils.isEmpty(GCMPrefsHelper.getRegistrationId(context))) {
            return;
        }
        sRegistration = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(senderId);
                    GCMPrefsHelper.setRegistrationId(context, registrationId);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "registration failed", e);
                }
            }
        });
        sRegistration.start();
    }

    /**
     * Waits for a registration in progress, so that a request built meanwhile (the app's device
     * registration) carries the new id.
     */
    static void awaitRegistration() {
        // Read once into a local so that a thread started meanwhile cannot replace it between the
        // null check and join.
        final Thread registration = sRegistration;
        if (registration != null) {
            try {
                registration.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Posts a notification for a push message. The screen it opens is the one the app gives for
     * the alert, else defaultIntent; a null title means the app's name.
     */
    public static void onMessage(Context context, Intent pushIntent, Intent defaultIntent, int smallIconRes,
            int largeIconRes, String title, NotificationIntentInterface intentInterface) {
        Bundle extras = pushIntent.getExtras();
        PushAlert pushAlert = new PushAlert(extras);

        Intent intent = intentInterface != null ? intentInterface.getintentFromPushAlert(context, pushAlert) : null;
        if (intent == null) {
            intent = defaultIntent;
        }
        // NEW_TASK is needed to start an activity from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The time-based id is both the request code and the notification id, so each push gets
        // its own notification and its own PendingIntent instead of updating the previous one.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        // Html.fromHtml followed by toString keeps only the text, e.g. "<b>Goal</b>" becomes
        // "Goal"; a missing alert gives empty text.
        CharSequence text = pushAlert.alert != null ? Html.fromHtml(pushAlert.alert).toString() : "";

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; here the channel's name is the
            // notification title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
