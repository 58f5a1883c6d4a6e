package com.mirora.android.location;

import com.mirora.model.ReportRequest;

/**
 * Runs the report's query() on the thread that executes it; owner is only held.
 */
final class LocationUploadRunnable implements Runnable {
	LocationUploadRunnable(LocationChangeListener listener, ReportRequest reportrequest) {
		owner = listener;
		request = reportrequest;
	}

    @Override
    public final void run() {
		request.query();
	}

    final LocationChangeListener owner;
    final ReportRequest request;

}
