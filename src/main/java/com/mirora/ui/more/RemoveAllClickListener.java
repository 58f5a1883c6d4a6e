/*
 * Moves every selected city in status 0 or 1 to status 2, as the pause menu item does, after first
 * sending a single "clear" operation. It sends a "remove" for each city it changes and refreshes
 * the adapters at the end. As in AddPendingClickListener, entries with id 1000 or 2000 are skipped
 * and the scan stops at id 3000.
 */
package com.mirora.ui.more;

import android.view.View;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class RemoveAllClickListener implements View.OnClickListener {
    private final MapDownloadActivity activity;

    RemoveAllClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "BK");
        activity.sendOperation(null, "clear");
        int size = activity.selectedCities.size();
        for(int i = 0; i < size; i++) {
            DownloadCity city = activity.selectedCities.get(i);
            if (city.cityInfo.getId() == 1000
                    || city.cityInfo.getId() == 2000) {
                continue;
            } else if (city.cityInfo.getId() == 3000) {
                break;
            }
            if (city.status == 0
                    || city.status == 1) {
                city.status = 2;
                activity.sendOperation(city.cityInfo, "remove");
            }
        }
        activity.notifyAllAdapters();
    }
}
