// Replacement of RequestManager of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.WorkerService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Request side of the request library stand-in, shared by DataFragment, DataDialogFragment and
 * SlidingDataActivity: starts the service with the payload, the worker type and a ResultReceiver,
 * and hands the answer back on the main thread while the requester is alive. An identical request
 * (type and payload) still in flight is not sent again, unless forced; invalidateRequest(type)
 * forgets the requests of that type in flight, whose answers are then ignored. No result is kept
 * for later requests: no requester's saveInSoftMemoryRequest asks for it.
 */
public abstract class RequestManager {

    public static final String EXTRA_TWITTER = "com.foxykeep.datadroid.extras.Twitter";

    /** Service classes, by name: the library can't name app classes. */
    public static final String DATA_SERVICE = "com.galvimex.andespnuk.data.DataService";
    public static final String TWITTER_SERVICE = "com.galvimex.twitternetcolib.data.TwitterService";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, String> mInFlight = new HashMap<Integer, String>();
    private int mLastId;

    /** Context used to start the service, or null when the requester is detached. */
    protected abstract Context getRequesterContext();

    protected abstract boolean isRequesterAlive();

    protected abstract void deliverResult(int workerType, boolean success, Bundle resultData);

    public void loadRequest(final int workerType, Bundle payload, boolean force) {
        final Context context = getRequesterContext();
        if (context == null) {
            return;
        }
        final String key = workerType + "|" + keyOf(payload);
        if (!force && mInFlight.containsValue(key)) {
            return;
        }

        final int id = ++mLastId;
        mInFlight.put(id, key);
        final Intent intent = new Intent();
        final boolean twitter = payload != null && payload.getBoolean(EXTRA_TWITTER, false);
        intent.setClassName(context, twitter ? TWITTER_SERVICE : DATA_SERVICE);
        if (payload != null) {
            intent.putExtras(payload);
        }
        intent.putExtra(WorkerService.EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(WorkerService.EXTRA_RECEIVER, new Receiver(id, workerType));
        context.startService(intent);
    }

    public void invalidateRequest(int workerType) {
        final String prefix = workerType + "|";
        for (Iterator<String> it = mInFlight.values().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    private void onResult(int id, int workerType, int code, Bundle data) {
        if (mInFlight.remove(id) != null && isRequesterAlive()) {
            deliverResult(workerType, code == WorkerService.SUCCESS_CODE, data);
        }
    }

    /**
     * Text of the payload's sorted keys and values, to tell identical requests apart.
     */
    private static String keyOf(Bundle payload) {
        if (payload == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder("{");
        for (String k : new TreeSet<String>(payload.keySet())) {
            final Object v = payload.get(k);
            sb.append(k).append('=');
            if (v instanceof Bundle) {
                sb.append(keyOf((Bundle) v));
            } else if (v != null && v.getClass().isArray()) {
                sb.append(Arrays.deepToString(new Object[] {v}));
            } else {
                sb.append(v);
            }
            sb.append(';');
        }
        return sb.append('}').toString();
    }

    private class Receiver extends ResultReceiver {
        private final int mId;
        private final int mWorkerType;

        Receiver(int id, int workerType) {
            super(mHandler);
            mId = id;
            mWorkerType = workerType;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            onResult(mId, mWorkerType, resultCode, resultData);
        }
    }
}
