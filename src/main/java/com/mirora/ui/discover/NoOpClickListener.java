package com.mirora.ui.discover;

import android.view.View;

/**
 * Ignores every click; the adapter argument is not kept.
 */
final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(PoiAdapter adapter) {}

    @Override
    public final void onClick(View view) {}
}
