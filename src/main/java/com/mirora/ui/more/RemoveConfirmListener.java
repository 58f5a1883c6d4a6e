/*
 * Carries out a city delete once the confirmation dialog's positive button is pressed. It sends
 * "remove", sets status 2, deletes the map data and the city's index file, removes the city from
 * selectedCities and refreshes the adapters. When no cities remain, a toast is shown and the view
 * state is set to 2. Any other button leaves the city unchanged.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.service.MapStatsService;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {

    private final CityActionMenuListener parent;

    RemoveConfirmListener(CityActionMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            parent.activity.sendOperation(parent.city.cityInfo, "remove");
            parent.city.status = 2;
            parent.activity.mapEngine.deleteCity(parent.name);
            MapStatsService.getIndexFile(parent.activity.context, parent.city.cityInfo.getId()).delete();
            MapDownloadActivity.removeCity(parent.activity.context, parent.activity.selectedCities, parent.city);
            parent.activity.notifyAllAdapters();
            if (parent.activity.selectedCities.size() <= 0) {
                Toast toast = Toast.makeText(parent.activity.context, R.string.wanderer_image_no_download_tip, Toast.LENGTH_LONG);
                toast.show();
                parent.activity.setViewState(2);
            }
        }
    }
}
