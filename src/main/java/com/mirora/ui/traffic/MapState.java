/*
 * Map state of the route-search page, reached from Normal or Input. Entering records the checked
 * tab, adjusts the views for the state it came from, then applies the Map layout. Showing it sets
 * the "BB" stats prefix and binds confirm listeners. Leaving it returns the map to the last saved
 * city.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class MapState extends TrafficState {
    
    final TrafficStateManager host;
    MapState(TrafficStateManager host) {
        this.host = host;
    }
    
    @Override
    public void onLeave() {
        super.onLeave();
        host.host.stats.logArgs("BBZE");
        // Moves the map back to the saved city if the user dragged it elsewhere; otherwise it
        // saves the new center and zoom.
        host.host.cityHelper.restoreLastCity();
    }
    
    @Override
    public void onEnter(TrafficStateId previous) {
        // 记录用户在哪一个标签上按了地图选择
        host.host.pressedIndex = host.host.modeGroup.getCheckedRadioButtonId();
        
        // From Normal only the map helper is shown; from Input the map tools, dividers and overlay
        // padding are reset instead.
        if (previous == TrafficStateId.Normal) {
            host.host.mapHelper.show();
        }
        if (previous == TrafficStateId.Input) {
            host.host.activity.resetMapTools();
            host.host.startPanelDivider.setVisibility(View.VISIBLE);
            host.host.endPanelDivider.setVisibility(View.GONE);
            host.host.activity.getOverlayContainer().setPadding(0, 0, 0, 0);
        }
        // Runs after the branches above, so the Map layout is applied last.
        host.applyState(TrafficStateId.Map);
    }

    @Override
    public void onShow() {
        super.onShow();
        host.host.stats.logArgs("BB");
        host.host.statsTag = "BB";
        host.host.startField.editText.logPrefix = host.host.statsTag;
        host.host.endField.editText.logPrefix = host.host.statsTag;
        host.host.searchField.editText.logPrefix = host.host.statsTag;
        host.host.normalState.bindConfirmListeners();
    }
}
