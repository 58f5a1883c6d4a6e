package com.mirora.ui.traffic;

import android.view.View;

/**
 * Rebuilds the panel's rows from its line and then redraws the list.
 */
final class AdapterRefreshClickListener implements View.OnClickListener {
    final RouteListPanel panel;
    
    AdapterRefreshClickListener(RouteListPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onClick(View view) {
        panel.loadSteps();
        // Needed so the list redraws with the refreshed data.
        panel.adapter.notifyDataSetChanged();
    }

}
