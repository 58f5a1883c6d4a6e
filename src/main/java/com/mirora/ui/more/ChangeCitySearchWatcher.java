/*
 * Re-filters the city list on every edit by passing the trimmed field text to the activity's
 * filterCities. The before and after callbacks do nothing.
 */
package com.mirora.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangeCitySearchWatcher implements TextWatcher {
    
    ChangeCityActivity activity;
    
    ChangeCitySearchWatcher(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes input of only spaces filter with an empty string.
        String text = s.toString().trim();
        activity.filterCities(text);
    }
}
