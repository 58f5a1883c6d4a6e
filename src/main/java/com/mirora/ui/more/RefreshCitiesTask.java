/*
 * Runs on the activity's handler after ClearCityFilesTask and reaches the activity through two
 * outer links. For each canceled city it sends an "add" operation and re-inserts the city. It then
 * refreshes the adapters once and closes the waiting dialog if it is still open.
 */
package com.mirora.ui.more;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.List;

final class RefreshCitiesTask implements Runnable {
    private final ClearCityFilesTask outer;
    private final List canceledCities;

    RefreshCitiesTask(ClearCityFilesTask outer, List canceledCities) {
        this.outer = outer;
        this.canceledCities = canceledCities;
    }

    @Override
    public void run() {
        for(int i = 0; i < canceledCities.size(); i++) {
            DownloadCity city = (DownloadCity)canceledCities.get(i);
            outer.outer.activity.sendOperation(city.cityInfo, "add");
            MapDownloadActivity.addCity(outer.outer.activity.context, outer.outer.activity.selectedCities, city, true);
        }
        outer.outer.activity.notifyAllAdapters();
        // The user may already have closed the dialog, which also made the worker stop early.
        if (outer.waitingDialog.isShowing()) {
            outer.waitingDialog.dismiss();
        }
    }
}
