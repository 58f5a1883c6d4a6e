/*
 * Empty click handler. Setting it makes the sliding panel clickable, so taps on the panel are
 * consumed there.
 */
package com.mirora.ui.discover;

import android.view.View;

final class SlidingPanelNoopClickListener implements View.OnClickListener {
    final DiscoverItemView owner;

    SlidingPanelNoopClickListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
    }
}
