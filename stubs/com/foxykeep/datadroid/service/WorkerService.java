// Replacement of WorkerService of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.foxykeep.datadroid.helpers.Util;
import com.foxykeep.datadroid.interfaces.BaseWorker;

/**
 * Stand-in for the request library's service base (written from its callers). Each intent is
 * handed to handleIntent on the worker thread; the send* methods answer the requester through
 * the ResultReceiver carried in the intent (a null result is an error).
 */
public abstract class WorkerService extends IntentService {

    private static final String LOG_TAG = WorkerService.class.getSimpleName();

    public static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";

    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = 1;
    public static final int DATA_ERROR_CODE = 2;

    public WorkerService() {
        super("WorkerService");
    }

    /**
     * Public so that a host without a real service runner can call it directly.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        handleIntent(intent, Util.hasConnection(this));
    }

    protected abstract void handleIntent(Intent intent, boolean isNetworkAvailable);

    protected void sendSuccess(Intent intent, Bundle data) {
        if (data == null) {
            send(intent, ERROR_CODE, null);
        } else {
            send(intent, SUCCESS_CODE, data);
        }
    }

    /**
     * Runs the worker on the intent's extras; a worker that throws gives a data failure.
     */
    protected void sendSuccess(Intent intent, BaseWorker worker) {
        final Bundle data;
        try {
            data = worker.start(intent.getExtras());
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Worker failed", e);
            sendDataFailure(intent, null);
            return;
        }
        sendSuccess(intent, data);
    }

    protected void sendSuccessWithCache(Intent intent, BaseWorker worker) {
        sendSuccess(intent, worker);
    }

    protected void sendFailure(Intent intent, Bundle data) {
        send(intent, ERROR_CODE, data);
    }

    protected void sendDataFailure(Intent intent, Bundle data) {
        send(intent, DATA_ERROR_CODE, data);
    }

    private void send(Intent intent, int code, Bundle data) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(code, data);
        }
    }
}
