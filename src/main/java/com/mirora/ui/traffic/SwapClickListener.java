/*
 * Starts a route search on the page; suggestion mode attaches it to both searchRouteButton and
 * searchButton.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class SwapClickListener implements View.OnClickListener {
    
    final RouteFormController owner;
    
    SwapClickListener(RouteFormController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        owner.page.searchRoute();
    }

}
