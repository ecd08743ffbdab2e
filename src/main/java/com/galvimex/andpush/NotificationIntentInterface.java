package com.galvimex.andpush;

import android.content.Context;
import android.content.Intent;

/**
 * Lets the app choose the screen a push notification opens; null keeps the default one.
 */
public interface NotificationIntentInterface {
    Intent getintentFromPushAlert(Context context, PushAlert pushAlert);
}
