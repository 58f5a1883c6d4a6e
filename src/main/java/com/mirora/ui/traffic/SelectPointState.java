/*
 * Select-point state, where the user picks a point on the map overlay. Entering shows the overlay,
 * hides the map frame, right button and location controls, then applies the SelectPoint layout.
 * Showing it sets the "BD" stats prefix, binds the back listener and restores the last city.
 * Leaving it undoes what entering hid and restores the last city again.
 */
package com.mirora.ui.traffic;

import android.view.View;

import com.mirora.Preferences;
import com.mirora.R;

final class SelectPointState extends TrafficState {

    final TrafficStateManager host;
    SelectPointState(TrafficStateManager host) {
        this.host = host;
    }
    
    @Override
    public void onLeave() {
        host.host.stats.logArgs("BDZE");
        // Undoes onEnter: the overlay goes and the map frame comes back.
        host.host.hideMapOverlay();
        host.host.mapFrame.setVisibility(View.VISIBLE);
        // 还原城市
        host.host.cityHelper.restoreLastCity();
        // 显示按钮
        host.host.activity.getLocationView().setVisibility(View.VISIBLE);
        // The locate button comes back only when the "prefs_map_tools" preference is null; the
        // location view always does.
        String mapToolsPanelHelper = Preferences.getString(host.host.activity, "prefs_map_tools");
        if (mapToolsPanelHelper == null) {
            host.host.activity.getLocateButton().setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onEnter(TrafficStateId previous) {
        host.host.showMapOverlay();
        // The right title-bar button is hidden here; this method does not restore it.
        host.host.rightButton.setVisibility(View.GONE);
        host.host.titleView.setText(R.string.selectPoint);
        host.host.mapFrame.setVisibility(View.GONE);
        // 隐藏按钮
        host.host.activity.getLocationView().setVisibility(View.INVISIBLE);
        host.host.activity.getLocateButton().setVisibility(View.INVISIBLE);
        // Views are hidden before the layout is applied; the layout's own changes come last.
        host.applyState(TrafficStateId.SelectPoint);
    }

    @Override
    public void onShow() {
        super.onShow();
        host.host.stats.logArgs("BD");
        host.host.statsTag = "BD";
        host.host.startField.editText.logPrefix = host.host.statsTag;
        host.host.endField.editText.logPrefix = host.host.statsTag;
        host.host.searchField.editText.logPrefix = host.host.statsTag;
        
        host.host.normalState.bindBackListener();
        // Also restored on show, so a map dragged elsewhere is moved back to the saved city.
        host.host.cityHelper.restoreLastCity();
    }
}
