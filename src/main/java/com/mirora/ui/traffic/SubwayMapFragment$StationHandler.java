package com.mirora.ui.traffic;

import android.text.TextUtils;

import com.mirora.R;

public class SubwayMapFragment$StationHandler {

    final SubwayMapFragment fragment;
    
    public SubwayMapFragment$StationHandler(SubwayMapFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Called from page JavaScript off the UI thread, so the work is posted with runOnUiThread.
     */
    public void search(String name, String lat, String lng, String type) {
        fragment.stats.log(fragment.statsTag + "BB");
        boolean isSuccess = true;
        // Both coordinates must be non-empty, or only a failure tip is shown.
        if (TextUtils.isEmpty(lat) || lat.length() <= 0
                || TextUtils.isEmpty(lng) || lng.length() <= 0) {
            isSuccess = false;
        }
        
        if (isSuccess) {
            // The task receives lng before lat, the reverse of this method's parameter order.
            StationAddTask runnter = new StationAddTask(this, lng, lat, name, type);
            
            fragment.activity.runOnUiThread(runnter);
        } else {
            fragment.activity.showTip(R.string.set_subway_station_fail_tip, 0);
        }
    }
    
    public void show(String name) {
        fragment.stats.log(fragment.statsTag + "BA");
        StationNameTask stationNameTask = new StationNameTask(this, name);
        fragment.activity.runOnUiThread(stationNameTask);
    }

}
