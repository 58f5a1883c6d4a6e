/*
 * Handles a choice in a city's action menu by matching the tapped label against localized strings
 * for download, update, pause and delete. Download and update first require the map engine to
 * allow downloads. Update also deletes the city's existing data and resets its progress before
 * re-adding it. Delete only opens a confirmation dialog, whose positive button runs
 * RemoveConfirmListener; that listener reads the activity, city and name fields here. The menu
 * dialog is dismissed after every choice.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;
import com.mirora.util.DialogUtil;

import java.util.List;

final class CityActionMenuListener implements AdapterView.OnItemClickListener {

    final MapDownloadActivity activity;
    /**
     * Labels in the order the menu shows them, so a clicked position indexes straight into this
     * list.
     */
    final List menus;
    final DownloadCity city;
    /**
     * Name passed to the map engine's deleteCity, both here on update and in RemoveConfirmListener
     * on delete.
     */
    final String name;
    final Dialog menuDialog;

    CityActionMenuListener(MapDownloadActivity activity, List menus, DownloadCity city, String name, Dialog menuDialog) {
        this.activity = activity;
        this.menus = menus;
        this.city = city;
        this.name = name;
        this.menuDialog = menuDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are compared by their text, so a label that matches none of the four strings does
        // nothing except close the menu.
        String item = (String) menus.get(position);
        if (item.equals(activity.context.getString(R.string.city_operation_download))) {
            activity.statsManager.logArgs(activity.logTag + "BE");
            if (activity.mapEngine.isDownloadAvailable()) {
                city.status = 0;
                activity.notifyAllAdapters();
                activity.sendOperation(city.cityInfo, "add");
            } else {
                Toast.makeText(activity.context, R.string.operate_only_in_wifi, Toast.LENGTH_LONG).show();
            }
        } else if (item.equals(activity.context.getString(R.string.city_operation_update))) {
            activity.statsManager.logArgs(activity.logTag + "BF");
            if (activity.mapEngine.isDownloadAvailable()) {
                activity.mapEngine.deleteCity(name);
                city.downloadedSize = 0;
                city.status = 0;
                // The city is re-inserted with its reset size and status before the adapters
                // refresh and the "add" operation is sent.
                MapDownloadActivity.addCity(activity.context, activity.selectedCities, city, true);
                activity.notifyAllAdapters();
                activity.sendOperation(city.cityInfo, "add");
            } else {
                Toast.makeText(activity.context, R.string.operate_only_in_wifi, Toast.LENGTH_LONG).show();
            }
        } else if (item.equals(activity.context.getString(R.string.city_operation_pause))) {
            activity.statsManager.logArgs(activity.logTag + "BG");
            // Only a city with status 0 or 1 can be paused; any other status is left unchanged,
            // though the menu still closes.
            if (city.status == 0 || city.status == 1) {
                city.status = 2;
                activity.notifyAllAdapters();
                activity.sendOperation(city.cityInfo, "remove");
            }
        } else if (item.equals(activity.context.getString(R.string.city_operation_delete))) {
            activity.statsManager.logArgs(activity.logTag + "BD");
            Dialog confirmDialog = DialogUtil.createDialog(
                    activity.context, activity.context.getString(R.string.confirm), activity.context
                    .getString(R.string.confirm_delete),
                    new RemoveConfirmListener(this));
            confirmDialog.show();
            activity.setCurrentDialog(confirmDialog);
        }
        menuDialog.dismiss();
    }
}
