/*
 * Input state of the route-search page: entering applies the Input layout through the shared
 * manager. Showing it logs "BC", makes "BC" the stats prefix for all three point fields and binds
 * the suggestion listeners. Leaving it logs "BCZE".
 */
package com.mirora.ui.traffic;

final class InputState extends TrafficState {
    
    final TrafficStateManager host;
    InputState(TrafficStateManager host) {
        this.host = host;
    }
    
    @Override
    public void onLeave() {
        super.onLeave();
        host.host.stats.logArgs("BCZE");
    }
    
    @Override
    public void onEnter(TrafficStateId previous) {
        // The previous state is ignored, so the Input layout is applied the same way from any
        // state.
        host.applyState(TrafficStateId.Input);
    }

    @Override
    public void onShow() {
        super.onShow();
        host.host.stats.logArgs("BC");
        host.host.statsTag = "BC";
        host.host.startField.editText.logPrefix = host.host.statsTag;
        host.host.endField.editText.logPrefix = host.host.statsTag;
        host.host.searchField.editText.logPrefix = host.host.statsTag;
        
        host.host.normalState.bindSuggestionListeners();
    }
}
