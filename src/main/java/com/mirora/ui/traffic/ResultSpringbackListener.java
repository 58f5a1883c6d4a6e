/*
 * Refresh callback for the list of TrafficResultFragment. When it is called with false and the
 * loaded buslines number fewer than the result's total, it sets the list's refresh state, requests
 * another page with the same city and keyword, and logs a stats key.
 */
package com.mirora.ui.traffic;

import com.mirora.model.BuslineRequest;
import com.mirora.widget.BooleanCallback;

final class ResultSpringbackListener implements BooleanCallback {
    
    final TrafficResultFragment owner;
    
    ResultSpringbackListener(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final void onValueChanged(boolean flag) {
        // true returns at once, so only false can start a load.
        if (flag) {
            return;
        }
        // result is checked once before the lock and again inside it, and the request is sent only
        // if the second check still finds buslines missing. For example, with 25 in total, 10
        // loaded leads to a request and 25 loaded does not.
        if (owner.result == null) {
            return;
        }
        synchronized (owner) {
            if (owner.result == null || owner.buslines.size() >= owner.result.getTotalCount())
                return;
            else {
                owner.listView.setRefreshState(false, 2);
                BuslineRequest buslinerequest = new BuslineRequest(owner.context);
                buslinerequest.setup(owner.request.getCityId(), owner.request.getKeyword(), owner.buslines.size(), true, owner.getId(), null);
                owner.activity.executeRequest(buslinerequest);
                owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZK").toString());
                return;
            }
        }
    }
}
