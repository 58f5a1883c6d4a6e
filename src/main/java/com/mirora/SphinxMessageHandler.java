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
        // Every message is dropped while mapView is null, including those that touch only hints or
        // toasts.
        if (sphinx.mapView == null) {
            return;
        }
        // Some codes share an action. RELOAD and RELOAD_ALT both call updateMapState(false) and
        // RELOAD_FORCE passes true. REFRESH and REFRESH_ALT both call refreshPage.
        if (msg.what == Sphinx.MSG_HIDE_HINT) {
            sphinx.hintView.setVisibility(View.INVISIBLE);
        } else if (msg.what == Sphinx.MSG_SHOW_HINT) {
            sphinx.hintView.setVisibility(View.VISIBLE);
        } else if (msg.what == Sphinx.MSG_RELOAD) {
            sphinx.updateMapState(false);
        } else if (msg.what == Sphinx.MSG_RELOAD_ALT) {
            sphinx.updateMapState(false);
        } else if (msg.what == Sphinx.MSG_RELOAD_FORCE) {
            sphinx.updateMapState(true);
        } else if (msg.what == Sphinx.MSG_REFRESH) {
            sphinx.refreshPage();
        } else if (msg.what == Sphinx.MSG_REFRESH_ALT) {
            sphinx.refreshPage();
        } else if (msg.what == Sphinx.MSG_SHOW_POI_HINT) {
            sphinx.poiHomeHint.setVisibility(View.VISIBLE);
        } else if (msg.what == Sphinx.MSG_HIDE_POI_HINT) {
            sphinx.poiHomeHint.setVisibility(View.GONE);
        } else if (msg.what == Sphinx.MSG_TOAST_UNAVAILABLE) {
            // The unavailable toast shows only on the map view, taxi grab or POI add page.
            int pageId = sphinx.getCurrentPageId();
            if (pageId == R.id.map_view_page || pageId == R.id.taxi_on_grab || pageId == R.id.poi_add_page) {
                Toast.makeText(sphinx, R.string.unavailable, Toast.LENGTH_LONG).show();
            }
        }
        // A separate if-chain, checked for every message after the first one. A code matching
        // neither chain does nothing.
        if (msg.what == Sphinx.MSG_INVALIDATE) {
            sphinx.mapOverlayView.invalidate();
        } else if (msg.what == Sphinx.MSG_MAP_CHANGED) {
            Sphinx.handleMapChange(sphinx);
        } else if (msg.what == Sphinx.MSG_LOCATION_CHANGED) {
            Sphinx.handleLocationChange(sphinx);
        }
    }
}
