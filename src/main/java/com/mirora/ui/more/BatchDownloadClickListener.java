/*
 * Starts a batch redownload. The click collects the selected cities with status 4, shows a
 * cancelable progress dialog and hands the list to a ClearCityFilesTask on a new thread. That task
 * deletes each city's files off the UI thread and posts a RefreshCitiesTask to the activity's
 * handler, which re-adds the cities and closes the dialog. DownloadDismissListener logs the
 * dismissal.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

final class BatchDownloadClickListener implements View.OnClickListener {

    /**
     * Package-visible so that ClearCityFilesTask and DownloadDismissListener can reach the
     * activity through this listener.
     */
    final MapDownloadActivity activity;

    BatchDownloadClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "BL");
        List<DownloadCity> pendingCities = new ArrayList<DownloadCity>();
        int size = activity.selectedCities.size();
        // Id 1000 is skipped and id 2000 or 3000 ends the scan, so only cities placed before
        // either of those entries are collected.
        for(int i = 0; i < size; i++) {
            DownloadCity city = activity.selectedCities.get(i);
            if (city.cityInfo.getId() == 1000) {
                continue;
            } else if (city.cityInfo.getId() == 2000 || city.cityInfo.getId() == 3000) {
                break;
            } else if (city.status == 4) {
                pendingCities.add(city);
            }
        }

        View view = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView loadingButtonStatusView = (TextView)view.findViewById(R.id.progress_dialog_text_tv);
        loadingButtonStatusView.setText(R.string.cancel);
        ActionLog.getInstance(activity.context).logArgs("ZB", loadingButtonStatusView.getText());
        final Dialog waitingDialog = DialogUtil.showViewDialog(activity.context, view);
        // The back key can still close the dialog. Closing it also makes the worker stop after its
        // current city, because the worker checks isShowing.
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setOnDismissListener(new DownloadDismissListener(this));
        new Thread(new ClearCityFilesTask(this, pendingCities, waitingDialog)).start();
    }
}
