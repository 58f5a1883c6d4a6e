package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Outer class instance
     */
    final DatePickerView outer;

    /**
     * Constructor
     * @param outer Outer class instance
     */
    ItemClickListener(final DatePickerView outer) {
        this.outer = outer;
    }

    /**
     * Clicks at or past the end of monthItems are ignored, so this method only stores an index
     * that exists in monthItems. A month completes the choice, so the date is reported.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Check position
        if (position < this.outer.monthItems.size()) {
            // Set month offset
            this.outer.monthOffset = position;

            // Runs after the offset is stored, so the layout sees the new month.
            this.outer.layoutLists();
            this.outer.confirmSelection();
        }
    }
}
