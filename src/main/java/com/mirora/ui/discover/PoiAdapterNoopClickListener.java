/*
 * A click listener with no action; PoiAdapter uses it to make a row's con view clickable.
 */
package com.mirora.ui.discover;

import android.view.View;

final class PoiAdapterNoopClickListener implements View.OnClickListener {
    PoiAdapterNoopClickListener(PoiAdapter adapter) {}

    @Override
    public final void onClick(View view) {}
}
