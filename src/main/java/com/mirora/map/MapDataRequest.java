package com.mirora.map;

import android.app.Dialog;

/**
 * How MapView.loadMapData takes a picture of the map: the dialog shown meanwhile (may be null),
 * the map state to put back afterwards, and whether the host stays open.
 */
public final class MapDataRequest {
    public final Dialog dialog;
    public final MapViewState state;
    public final boolean keepOpen;

    public MapDataRequest(Dialog dialog, MapViewState state, boolean keepOpen) {
        this.dialog = dialog;
        this.state = state;
        this.keepOpen = keepOpen;
    }
}
