/*
 * Runs on the background thread started by BatchDownloadClickListener. For each pending city it
 * deletes the map data through the engine, resets status and downloaded size to 0, and collects
 * the city. The collected list is then posted to the activity's handler as a RefreshCitiesTask.
 */
package com.mirora.ui.more;

import android.app.Dialog;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.List;

final class ClearCityFilesTask implements Runnable {
    final BatchDownloadClickListener outer;
    final List pendingCities;
    final Dialog waitingDialog;

    ClearCityFilesTask(BatchDownloadClickListener outer, List pendingCities, Dialog waitingDialog) {
        this.outer = outer;
        this.pendingCities = pendingCities;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void run() {
        List<DownloadCity> canceledCities = new ArrayList<DownloadCity>();
        int size = pendingCities.size();
        for(int i = 0; i < size; i++) {
            DownloadCity city = (DownloadCity)pendingCities.get(i);
            outer.activity.mapEngine.deleteCity(city.cityInfo.getName());
            city.status = 0;
            city.downloadedSize = 0;
            // The city is collected before the dismissal check, so a city whose files were already
            // deleted is still re-added by RefreshCitiesTask even when the loop stops early.
            canceledCities.add(city);
            // stop early once the waiting dialog has been dismissed
            if (!waitingDialog.isShowing()) {
                break;
            }
        }
        // Posting moves the re-adding, the adapter refresh and the dialog dismissal back onto the
        // handler's thread.
        outer.activity.handler.post(new RefreshCitiesTask(this, canceledCities));
    }
}
