package com.mirora;

import android.content.DialogInterface;

/**
 * Listens for the positive button of a confirm dialog and opens the corresponding page.
 * @see Sphinx
 */
final class SphinxDialogOkListener implements DialogInterface.OnClickListener {

    final Sphinx sphinx;

    SphinxDialogOkListener(Sphinx sphinx3)
    {
        sphinx = sphinx3;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i1)
    {
        switch(i1)
        {
        // Any other button closes the dialog without
        // opening a page.
        case DialogInterface.BUTTON_POSITIVE:
            sphinx.openPage(R.id.page_location_settings);
            break;
        }
    }
}
