package com.galvimex.andpush.data;

import android.os.Bundle;

import com.galvimex.andpush.PushAlert;

/**
 * Request bundles of the push library's workers.
 */
public class RequestManagerHelper {

    /**
     * The detail request of an alert; an absent alert gives a request without an id.
     */
    public static Bundle getNotificationDetailsBundle(PushAlert alert) {
        Bundle bundle = new Bundle();
        if (alert != null) {
            bundle.putString("id", alert.id);
        }
        return bundle;
    }
}
