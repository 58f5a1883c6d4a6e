/*
 * Handles the Sphinx activity's messages on the looper of the thread that created it, mapping each
 * message code to one UI action. These actions are hint visibility, route search state, reopening
 * the current page, the POI hint container and an unavailable toast. The map refresh, focused-item
 * centering and focused-item showing codes are checked in a second chain that runs after the
 * first.
 */
package com.mirora;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class SphinxMessageHandler extends Handler {
    final Sphinx sphinx;

    SphinxMessageHandler(Sphinx sphinx) {
        super();
        this.sphinx = sphinx;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message is dropped while mapView is null, including those meant only for hint
        // views.
        if (sphinx.mapView == null) {
            return;
        }
        if (msg.what == Sphinx.MSG_HIDE_HINT) {
            sphinx.topHintView.setVisibility(View.INVISIBLE);
        } else if (msg.what == Sphinx.MSG_SHOW_HINT) {
            sphinx.topHintView.setVisibility(View.VISIBLE);
        } else if (msg.what == Sphinx.MSG_RELOAD) {
            // RELOAD and RELOAD_ALT request a non-forced update; only RELOAD_FORCE passes true.
            sphinx.updateRouteSearchState(false);
        } else if (msg.what == Sphinx.MSG_RELOAD_ALT) {
            sphinx.updateRouteSearchState(false);
        } else if (msg.what == Sphinx.MSG_RELOAD_FORCE) {
            sphinx.updateRouteSearchState(true);
        } else if (msg.what == Sphinx.MSG_REFRESH) {
            // Both refresh codes reopen whatever page is current, rebuilding it in place.
            sphinx.openPage(sphinx.getCurrentPageId());
        } else if (msg.what == Sphinx.MSG_REFRESH_ALT) {
            sphinx.openPage(sphinx.getCurrentPageId());
        } else if (msg.what == Sphinx.MSG_SHOW_POI_HINT) {
            sphinx.hintContainer.setVisibility(View.VISIBLE);
        } else if (msg.what == Sphinx.MSG_HIDE_POI_HINT) {
            sphinx.hintContainer.setVisibility(View.GONE);
        } else if (msg.what == Sphinx.MSG_TOAST_UNAVAILABLE) {
            // The unavailable toast shows only on the pages that show a map result: the result map, the
            // route on the map and distance measuring.
            int pageId = sphinx.getCurrentPageId();
            if (pageId == R.id.page_select_list || pageId == R.id.page_traffic_result_panel || pageId == R.id.page_measure_distance) {
                Toast.makeText(sphinx, R.string.unavailable, Toast.LENGTH_LONG).show();
            }
        }
        // This is a separate chain, so these codes are handled even after one of the codes above
        // has matched.
        if (msg.what == Sphinx.MSG_MAP_REFRESH) {
            sphinx.mapView.refreshMap();
        } else if (msg.what == Sphinx.MSG_SELECT_MAP_ITEM) {
            Sphinx.centerFocusedItem(sphinx);
        } else if (msg.what == Sphinx.MSG_LOCATION_CHANGED) {
            Sphinx.showFocusedItem(sphinx);
        }
    }
}
