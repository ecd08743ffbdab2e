// Replacement of DataDialogFragment of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * Stand-in for the request library's DialogFragment base: loadRequest starts the service, and the
 * answer comes back on the main thread to onRequestFinishedSuccess / onRequestFinishedError
 * while the fragment is added (see RequestManager).
 */
public abstract class DataDialogFragment extends DialogFragment {

    private final RequestManager mRequestManager = new RequestManager() {
        @Override
        protected Context getRequesterContext() {
            return getActivity();
        }

        @Override
        protected boolean isRequesterAlive() {
            return isAdded();
        }

        @Override
        protected void deliverResult(int workerType, boolean success, Bundle resultData) {
            if (success) {
                onRequestFinishedSuccess(workerType, resultData);
            } else {
                onRequestFinishedError(workerType, resultData);
            }
        }
    };

    /**
     * The payload may be null; force skips the request in flight and the kept result.
     */
    public void loadRequest(int workerType, Bundle payload, boolean force) {
        mRequestManager.loadRequest(workerType, payload, force);
    }

    public void invalidateRequest(int workerType) {
        mRequestManager.invalidateRequest(workerType);
    }

    /**
     * Whether the result should be kept for later identical requests; this stand-in keeps none.
     */
    public boolean saveInSoftMemoryRequest(int workerType) {
        return false;
    }

    public abstract void onRequestFinishedSuccess(int workerType, Bundle resultData);

    public abstract void onRequestFinishedError(int workerType, Bundle resultData);
}
