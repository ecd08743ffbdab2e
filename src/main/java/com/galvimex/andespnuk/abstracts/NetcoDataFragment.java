/*
 * Fragment counterpart of the activity base, carrying the same auto-refresh scheduling without the
 * menus, error banner or tracking. Registered runnables are keyed by worker-type ordinal and are
 * re-posted after their delay each time a request of that type finishes, successfully or not.
 * onPause cancels every pending run and onResume re-posts all of them with their full delay.
 * Enum-based request calls are converted to ordinals for the int-based requests of the superclass.
 */
package com.galvimex.andespnuk.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.andespnuk.data.DataInterface;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.ActivityHelper;

import java.util.HashMap;

public abstract class NetcoDataFragment extends DataFragment implements DataInterface {
    protected Handler mHandler;
    /**
     * Each auto-refresh runnable mapped to its delay in milliseconds.
     */
    private HashMap<Runnable, Long> mRunnables;
    protected boolean mIsPaused = false;
    /**
     * Empty hook that subclasses may override to show an empty state.
     */
    protected void displayNoResults() {}
    /**
     * Worker-type ordinal mapped to its runnable; re-registering a type replaces the earlier entry
     * here.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    /**
     * Register an autorefresh for the fragment.
     */
    protected void addAutoRefresh(Runnable runnable, long delay, DataService.WORKER_TYPE workerType) {
        mRunnables.put(runnable, delay);
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    /**
     * Set the data to be loaded every 'delay' time intervall
     */
    protected void addAutoRefresh(long delay, DataService.WORKER_TYPE type) {
        addAutoRefresh((Bundle) null, delay, type);
    }

    /**
     * Set the data to be loaded every 'delay' time intervall
     */
    protected void addAutoRefresh(final Bundle bundle, long delay, final DataService.WORKER_TYPE workerType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Invalidates before reloading so each cycle issues a new request.
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        };
        addAutoRefresh(runnable, delay, workerType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts only after a real pause, so the first resume after creation leaves scheduling to
        // the request callbacks.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.postDelayed(r, mRunnables.get(r));
            }
        }
        mIsPaused = false;
    }

    /**
     * Method to call when the request is done, to restart the runnable for autorefresh
     */
    private void onRequestFinished(Runnable runnable) {
        //if we are paused, just leave
        if (!mIsPaused) {
            // Cancels any pending run before posting, which keeps at most one scheduled run per
            // runnable.
            if (mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
                long delay = mRunnables.get(runnable);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels all pending runs; mIsPaused then blocks the finish callbacks from scheduling
        // more until onResume.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.removeCallbacks(r);
            }
        }
        mIsPaused = true;
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedError(this, workerType, resultData);
        // Errors reschedule too, so polling does not stop after a failed request.
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedSuccess(this, workerType, resultData);
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    /**
     * Find a view with the given id in the fragment's view.
     */
    public View findViewById(int id) {
        // getView is null before the view is created and after it is destroyed, so call this only
        // while the fragment has a view.
        return getView().findViewById(id);
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle extras) {
        loadRequest(workerType, extras, false);
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle extras, boolean forceFromDB) {
        // The ordinal is the int key shared with mWorkerTypesRunnables and the finish callbacks.
        loadRequest(workerType.ordinal(), extras, forceFromDB);
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }
}
