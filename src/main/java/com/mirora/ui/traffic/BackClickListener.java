/*
 * Turns a tap on the page's left button into a Back event for the page's state machine, which
 * decides what happens next.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    
    final RouteFormController owner;
    
    protected BackClickListener(RouteFormController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        owner.page.stateMachine.handleEvent(TrafficEvent.Back);
    }

}
