/*
 * Re-queues, on a click, the selected cities that have status 2 (the value the pause menu item
 * sets), resetting each to 0 and sending an "add" operation for it, then refreshes every adapter.
 * When the map engine reports downloads unavailable, nothing is queued and a toast is shown
 * instead.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class AddPendingClickListener implements View.OnClickListener {
    private final MapDownloadActivity activity;

    AddPendingClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "BJ");
        if (activity.mapEngine.isDownloadAvailable()) {
            int size = activity.selectedCities.size();
            // Entries with id 1000 or 2000 are skipped and id 3000 ends the scan, so only entries
            // placed before the 3000 entry can be re-queued.
            for(int i = 0; i < size; i++) {
                DownloadCity city = activity.selectedCities.get(i);
                if (city.cityInfo.getId() == 1000
                        || city.cityInfo.getId() == 2000) {
                    continue;
                } else if (city.cityInfo.getId() == 3000) {
                    break;
                }
                if (city.status == 2) {
                    city.status = 0;
                    activity.sendOperation(city.cityInfo, "add");
                }
            }
            activity.notifyAllAdapters();
        } else {
            Toast.makeText(activity.context, R.string.operate_only_in_wifi, Toast.LENGTH_LONG).show();
        }
    }
}
