/*
 * Installed by setItemClickListeners. It does exactly what RadioGroupClickListener does, so both
 * binding methods give option taps the same effect.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class RadioItemClickListener implements View.OnClickListener {
    
    
    final RouteFormController owner;
    
    protected RadioItemClickListener(RouteFormController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View arg0) {
        owner.page.stateMachine.handleEvent(TrafficEvent.ClickRadioGroup);
        // As with the group listener, currentField must be set before a tap.
        owner.page.activity.showLoading(owner.page.currentField.getEditText().getEditText());
    }

}
