// Replacement of RequestManager of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.WorkerService;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Request side of the request library stand-in, shared by DataFragment, DataDialogFragment and
 * SlidingDataActivity: starts the service with the payload, the worker type and a ResultReceiver,
 * and hands the answer back on the main thread while the requester is alive.
 * <ul>
 * <li>An identical request (type and payload) still in flight is not sent again.</li>
 * <li>When the requester's saveInSoftMemoryRequest(type) is true, the last result is kept (soft
 * reference, per application) and given back to a later identical request.</li>
 * <li>force skips both; invalidateRequest(type) drops the kept results of that type and the
 * requests in flight, whose answers are then ignored.</li>
 * </ul>
 */
public abstract class RequestManager {

    public static final String EXTRA_TWITTER = "com.foxykeep.datadroid.extras.Twitter";

    /** Service classes, by name: the library can't name app classes. */
    public static final String DATA_SERVICE = "com.galvimex.andespnuk.data.DataService";
    public static final String TWITTER_SERVICE = "com.galvimex.twitternetcolib.data.TwitterService";

    private static final Map<Context, Map<String, SoftReference<Bundle>>> sKeptResults =
            new WeakHashMap<Context, Map<String, SoftReference<Bundle>>>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, String> mInFlight = new HashMap<Integer, String>();
    private int mLastId;
    private Context mAppContext;

    /** Context used to start the service, or null when the requester is detached. */
    protected abstract Context getRequesterContext();

    protected abstract boolean isRequesterAlive();

    protected abstract boolean keepResult(int workerType);

    protected abstract void deliverResult(int workerType, boolean success, Bundle resultData);

    public void loadRequest(final int workerType, Bundle payload, boolean force) {
        final Context context = getRequesterContext();
        if (context == null) {
            return;
        }
        mAppContext = context.getApplicationContext();
        final String key = workerType + "|" + keyOf(payload);
        if (!force) {
            if (mInFlight.containsValue(key)) {
                return;
            }
            final Bundle kept = keepResult(workerType) ? getKept(key) : null;
            if (kept != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRequesterAlive()) {
                            deliverResult(workerType, true, new Bundle(kept));
                        }
                    }
                });
                return;
            }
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
        final Context context = getRequesterContext();
        if (context != null) {
            mAppContext = context.getApplicationContext();
        }
        final String prefix = workerType + "|";
        for (Iterator<String> it = mInFlight.values().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
        final Map<String, SoftReference<Bundle>> kept = getKeptMap(false);
        if (kept != null) {
            synchronized (sKeptResults) {
                for (Iterator<String> it = kept.keySet().iterator(); it.hasNext(); ) {
                    if (it.next().startsWith(prefix)) {
                        it.remove();
                    }
                }
            }
        }
    }

    private void onResult(int id, int workerType, int code, Bundle data) {
        final String key = mInFlight.remove(id);
        if (key == null) {
            return;
        }
        final boolean success = code == WorkerService.SUCCESS_CODE;
        if (success && data != null && keepResult(workerType)) {
            synchronized (sKeptResults) {
                getKeptMap(true).put(key, new SoftReference<Bundle>(new Bundle(data)));
            }
        }
        if (isRequesterAlive()) {
            deliverResult(workerType, success, data);
        }
    }

    private Map<String, SoftReference<Bundle>> getKeptMap(boolean create) {
        if (mAppContext == null) {
            return null;
        }
        synchronized (sKeptResults) {
            Map<String, SoftReference<Bundle>> map = sKeptResults.get(mAppContext);
            if (map == null && create) {
                map = new HashMap<String, SoftReference<Bundle>>();
                sKeptResults.put(mAppContext, map);
            }
            return map;
        }
    }

    private Bundle getKept(String key) {
        final Map<String, SoftReference<Bundle>> map = getKeptMap(false);
        synchronized (sKeptResults) {
            final SoftReference<Bundle> ref = map == null ? null : map.get(key);
            return ref == null ? null : ref.get();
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
