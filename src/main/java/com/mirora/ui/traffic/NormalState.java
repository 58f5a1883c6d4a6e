/*
 * Normal state of the route-search page. Entering rebinds listeners, undoes what the previous
 * state changed, expands the navigator and applies the Normal layout. Showing it sets the "BA"
 * stats prefix on the three point fields.
 */
package com.mirora.ui.traffic;

final class NormalState extends TrafficState{
    
    final TrafficStateManager host;
    NormalState(TrafficStateManager host) {
        this.host = host;
    }
    
    @Override
    public void onLeave() {
        super.onLeave();
        host.host.stats.logArgs("BAZE");
    }
    
    @Override
    public void onEnter(TrafficStateId previous) {
        // Coming back from SelectPoint keeps the listeners already bound. Every other previous
        // state rebinds the item click listeners.
        if (previous != TrafficStateId.SelectPoint) {
            host.host.normalState.setItemClickListeners();
        }
        
        // 如果从Input状态返回，需要清除当前控件的焦点
        if (previous == TrafficStateId.Input) {
            host.host.currentField.getEditText().clearFocus();
        }
        
        // 从地图状态返回时，切换到地图按钮Tab
        if (previous == TrafficStateId.Map) {
            // Restores the tab that MapState.onEnter saved in pressedIndex; checkTab sets
            // ignoreCheck to false only while the check runs.
            host.host.optionsBar.checkTab(host.host.pressedIndex);
            host.host.mapHelper.hide();
        }
        // The navigator is expanded here because the SelectPoint layout collapses it.
        host.host.navigator.expand();
        host.applyState(TrafficStateId.Normal);
    }

    @Override
    public void onShow() {
        super.onShow();
        host.host.stats.logArgs("BA");
        host.host.statsTag = "BA";
        host.host.startField.editText.logPrefix = host.host.statsTag;
        host.host.endField.editText.logPrefix = host.host.statsTag;
        host.host.searchField.editText.logPrefix = host.host.statsTag;
    }
}
