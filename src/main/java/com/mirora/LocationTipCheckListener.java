/*
 * Saves the checkbox state for the Sphinx activity in the show_location_settings_tip preference:
 * "1" when checked, and an empty string when unchecked.
 */
package com.mirora;

import android.widget.CompoundButton;

final class LocationTipCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Sphinx sphinx;

    LocationTipCheckListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        Preferences.putString(sphinx, "show_location_settings_tip", isChecked ? "1" : "");
    }
}
