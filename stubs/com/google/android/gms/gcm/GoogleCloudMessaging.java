// Stand-in for the cloud push service client: registration ids are made up locally, no network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Returns the same id for the same senders and package.
     */
    public String register(String... senderIds) throws IOException {
        final StringBuilder source = new StringBuilder(mContext.getPackageName());
        for (String senderId : senderIds) {
            source.append(':').append(senderId);
        }
        return "APA91" + UUID.nameUUIDFromBytes(source.toString().getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    public void unregister() throws IOException {
    }

    /**
     * The intent's "message_type" extra, MESSAGE_TYPE_MESSAGE when it has none.
     */
    public String getMessageType(Intent intent) {
        final String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
