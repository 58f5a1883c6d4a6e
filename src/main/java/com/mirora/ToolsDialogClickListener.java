/*
 * Handles the three buttons of the map tools dialog. The screenshot button requests map data for
 * the current view and centre, with UriResultCallback receiving the result. The add-POI button
 * clears the map and opens the add merchant page with a hint toast. The third button saves the
 * measuring page's state and opens distance measuring. Each known button logs its own statistics
 * event, and every click dismisses the dialog.
 */
package com.mirora;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.mirora.map.MapDataRequest;

final class ToolsDialogClickListener implements View.OnClickListener {
    final Dialog dialog;

    final ToolsButtonClickListener owner;

    ToolsDialogClickListener(ToolsButtonClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();
        // Any button press on the map page clears its dirty flag before the chosen action runs.
        if (owner.sphinx.getCurrentPageId() == R.id.page_select_list) {
            owner.sphinx.getSelectListFragment().dirty = false;
        }
        
        if (i == R.id.take_picture) {
            owner.sphinx.statsManager.logArgs("FBBO");
            // The callback receives a Uri later; only a non-null Uri opens the screenshot page.
            owner.sphinx.loadMapData(new MapDataRequest(null, owner.sphinx.mapView.getViewState(), true), owner.sphinx.mapView.getCenterPosition(), new UriResultCallback(this));
        } else if (i == R.id.send_map_POI) {
            owner.sphinx.statsManager.logArgs("FBBP");
            owner.sphinx.clearMap();
            owner.sphinx.openPage(R.id.page_add_merchant);
            Toast.makeText(owner.sphinx.activity, R.string.add_poi_hint, Toast.LENGTH_LONG).show();
        } else if (i == R.id.rain) {
            owner.sphinx.statsManager.logArgs("FBBQ");
            owner.sphinx.getMeasureDistanceFragment().saveState();
            owner.sphinx.openPage(R.id.page_measure_distance);
        }

        dialog.dismiss();
    }
}
