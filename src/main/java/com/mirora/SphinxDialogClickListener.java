package com.mirora;

import android.content.DialogInterface;

final class SphinxDialogClickListener implements DialogInterface.OnClickListener {
    final Sphinx sphinx;

    SphinxDialogClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positive opens the system location settings and negative opens the home page.
        // Any other button is ignored.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            sphinx.openPage(R.id.page_location_settings);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            sphinx.openPage(R.id.page_poi_category);
            break;
        }
    }
}
