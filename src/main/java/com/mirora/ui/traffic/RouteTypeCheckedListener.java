/*
 * Forwards a newly checked option of the mode group to onRadioChecked.
 */
package com.mirora.ui.traffic;

import android.widget.RadioGroup;

public final class RouteTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
  
    final RouteFormController owner;
    
    protected RouteTypeCheckedListener(RouteFormController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the selection is cleared, and that case is skipped so no mode
        // is set.
        if (checkedId != -1)
            owner.onRadioChecked(checkedId);
    }

}
