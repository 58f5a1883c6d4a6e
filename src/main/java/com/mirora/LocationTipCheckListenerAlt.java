/*
 * Writes "1" to the show_location_settings_tip preference when the box is checked, and an empty
 * string when it is cleared.
 */
package com.mirora;

import android.widget.CompoundButton;

final class LocationTipCheckListenerAlt implements CompoundButton.OnCheckedChangeListener {
    final Sphinx sphinx;

    LocationTipCheckListenerAlt(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        Preferences.putString(sphinx, "show_location_settings_tip", flag ? "1" : "");
    }
}
