package com.mirora.ui.traffic;

import android.view.View;

/**
 * Refreshes the panel's items for its query and then redraws the list.
 */
final class AdapterRefreshClickListener implements View.OnClickListener {
    final RouteListPanel panel;
    
    AdapterRefreshClickListener(RouteListPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onClick(View view) {
        panel.refresher.refresh(panel.adapter, panel.items, panel.query);
        // Needed so the list redraws with the refreshed data.
        panel.adapter.notifyDataSetChanged();
    }

}
