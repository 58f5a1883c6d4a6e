/*
 * Refresh callback for the stop list of TrafficSuggestFragment. When called with false while fewer
 * stops are loaded than the result's total, it sets the refresh state, requests another page with
 * the same city and keyword and the loaded stop count, and logs a stats key.
 */
package com.mirora.ui.traffic;

import com.mirora.model.BuslineRequest;
import com.mirora.widget.BooleanCallback;

final class SuggestSpringbackListener implements BooleanCallback {
    
    final TrafficSuggestFragment owner;

    SuggestSpringbackListener(TrafficSuggestFragment trafficsuggestfragment) {
        owner = trafficsuggestfragment;
    }

    @Override
    public final void onValueChanged(boolean flag) {
        if (flag) {
            return;
        }
        // This comparison reads result outside the lock and without a null check, so load must
        // have set result before any refresh reaches here.
        if (owner.stops.size() >= owner.result.getTotalCount()) {
            return;
        }
        synchronized (owner) {
            // request is checked under the fragment lock because its city and keyword are reused
            // for the next page.
            if (owner.request == null) {
                return;
            }
            owner.listView.setRefreshState(false, 2);
            BuslineRequest buslinerequest = new BuslineRequest(owner.context);
            buslinerequest.setup(owner.request.getCityId(), owner.request.getKeyword(), owner.stops.size(), true, owner.getId(), null);
            owner.activity.executeRequest(buslinerequest);
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZK").toString());
            return;
        }
    }
}
