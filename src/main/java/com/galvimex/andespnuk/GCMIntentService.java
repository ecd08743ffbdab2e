/*
 * Handles incoming push messages on a background worker thread. Each delivered intent is checked
 * for a regular GCM data message and handed to GCMUtil.onMessage with a splash-screen fallback
 * intent and the launcher icon, and the wakeful start is then completed. The service also acts as
 * the callback that turns a parsed PushAlert into the intent to open.
 */
package com.galvimex.andespnuk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.NotificationIntentInterface;
import com.galvimex.andpush.PushAlert;

public class GCMIntentService extends IntentService implements NotificationIntentInterface {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Only non-empty regular data messages are processed; send errors, deletions and other
        // message types fall through untouched.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            handleMessage(intent);
        }
        // Runs on every path, including ignored messages, so the wakeful start is always
        // completed.
        GCMReceiver.completeWakefulIntent(intent);
    }

    private void handleMessage(Intent intent) {
        GCMUtil.onMessage(this, intent, new Intent(this, SplashActivity.class), R.drawable.ic_launcher, R.drawable.ic_launcher, null, this);
    }

    @Override
    public Intent getintentFromPushAlert(Context context, PushAlert pushAlert) {

        Intent intent = null;
        // Only alerts whose type is "msg", in any letter case, get a NotificationActivity intent
        // carrying the alert; a null alert, an empty type or any other type yields null.
        if (pushAlert != null && !TextUtils.isEmpty(pushAlert.type)) {
            if (pushAlert.type.equalsIgnoreCase("msg")) {
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra(NotificationActivity.EXTRA_ALERT, pushAlert);
            }
        }

        return intent;
    }
}
