/*
 * Declares the calls for starting, completing, failing and invalidating requests keyed by
 * DataService.WORKER_TYPE, each with a Bundle of arguments; one loadRequest overload adds a
 * forceRefresh flag.
 */
package com.galvimex.andespnuk.data;

import android.os.Bundle;

public interface DataInterface {

	public void loadRequest(DataService.WORKER_TYPE worker, Bundle args);
	
	public void loadRequest(DataService.WORKER_TYPE worker, Bundle args, boolean forceRefresh);

	public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle args);

	public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle args);
	
	public void invalidateRequest(DataService.WORKER_TYPE worker);
}
