/*
 * A view shown inside a vertical LinearLayout that subclasses fill through refresh. attach adds
 * the view only if the container lacks it, full width and wrapped height. hide uses GONE, so a
 * hidden panel takes no space.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

public abstract class PoiPanel {
    private LinearLayout container;
    private View view;
    boolean visible;
    
    public PoiPanel(LinearLayout linearlayout, View view1) {
        visible = true;
        container = linearlayout;
        view = view1;
    }

    public abstract void refresh();

    final void attach() {
        // Prevents a second add of the same view, which Android rejects because a view can have
        // only one parent.
        if (container.indexOfChild(view) == -1) {
            container.addView(view, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    final void show() {
        view.setVisibility(View.VISIBLE);
    }

    final void hide() {
        view.setVisibility(View.GONE);
    }
}
