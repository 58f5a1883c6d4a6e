package com.mirora.map;

import android.os.Handler;

import com.a.render.ContentType;
import com.a.render.Overlay;
import com.mirora.Sphinx;

/**
 * Selects one marker of the content shown on the map, by its position in that content, and asks
 * Sphinx to centre on it and open its bubble.
 */
public final class MapStepFocus {

    private MapStepFocus() {
    }

    /**
     * An index outside the content selects nothing and sends nothing.
     */
    public static void focusStep(Handler handler, int index, MapView mapView) {
        ContentType content = mapView.getCurrentContent();
        if (content == null || index < 0 || index >= content.getCount()) {
            return;
        }
        for (int i = 0, count = content.getCount(); i < count; i++) {
            Overlay overlay = content.getOverlay(i);
            overlay.selected = i == index;
        }
        handler.sendEmptyMessage(Sphinx.MSG_SELECT_MAP_ITEM);
    }
}
