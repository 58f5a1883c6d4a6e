/*
 * Opens the POI category page when the dialog's negative button is pressed; clicks on any other
 * button are ignored.
 */
package com.mirora;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Sphinx sphinx;

    NegativeClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            sphinx.openPage(R.id.page_poi_category);
        }
    }
}
