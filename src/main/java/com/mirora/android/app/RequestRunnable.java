package com.mirora.android.app;

import com.mirora.model.ReportRequest;

/**
 * Runs the request's query() on whichever thread executes this runnable; owner is only held.
 */
final class RequestRunnable implements Runnable {
		RequestRunnable(LocationUpdateListener listener, ReportRequest reportrequest) {
			owner = listener;
			request = reportrequest;
		}

	    @Override
	    public final void run() {
			request.query();
		}

	    final LocationUpdateListener owner;
	    final ReportRequest request;

}
