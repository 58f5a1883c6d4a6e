/*
 * TrafficResultFragment posts this runnable with a 1 s delay to fetch the next page of buslines
 * when the whole list fits on screen.
 */
package com.mirora.ui.traffic;

import com.mirora.model.BuslineRequest;

final class ResultLoadMoreRunnable implements Runnable {
    
    final TrafficResultFragment owner;
    
    ResultLoadMoreRunnable(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final void run() {
        // Loading goes ahead only if the last visible row is at least the second-to-last item and
        // the first visible row is 0. With a count of 12 (rows plus footer), the last visible
        // position must be 10 or more.
        if (owner.listView.getLastVisiblePosition() < -2 + owner.listView.getCount() || owner.listView.getFirstVisiblePosition() != 0) {
            return;
        }
        synchronized (owner) {
            // The check and the request run under the fragment lock, the same lock that
            // ResultSpringbackListener takes. The loaded count and true are passed to setup, the
            // same values the springback listener passes.
            if (owner.result != null && owner.buslines.size() < owner.result.getTotalCount()) {
                owner.listView.setRefreshState(false, 2);
                BuslineRequest buslinerequest = new BuslineRequest(owner.context);
                buslinerequest.setup(owner.request.getCityId(), owner.request.getKeyword(), owner.buslines.size(), true, owner.getId(), null);
                owner.activity.executeRequest(buslinerequest);
                owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZK").toString());
            }
        }
    }
}
