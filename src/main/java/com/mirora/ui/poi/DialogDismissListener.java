/*
 * Clears the item view's pickedImage when the picture dialog closes, so onImageUpdate stops
 * loading pictures into the dismissed dialog's view.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    
    final HotelPagerItemView owner;
    
    DialogDismissListener(HotelPagerItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.pickedImage = null;
    }

}
