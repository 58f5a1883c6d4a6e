package com.mirora;

import android.content.DialogInterface;

final class SphinxDialogClickListener implements DialogInterface.OnClickListener {
    final Sphinx sphinx;

    SphinxDialogClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Positive opens the location settings dialog if needed and negative opens the home page.
        // Any other button is ignored.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            sphinx.showDialogIfNeeded(R.id.location_settings_dialog);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            sphinx.startPage(R.id.home_page);
            break;
        }
    }
}
