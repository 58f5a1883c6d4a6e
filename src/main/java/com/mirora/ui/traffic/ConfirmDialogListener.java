/*
 * Receives the answer from the delete-favorite dialog opened by ActionButtonListener and holds the
 * item that answer applies to.
 */
package com.mirora.ui.traffic;

import android.content.DialogInterface;

import com.mirora.model.StoreItem;
import com.mirora.util.DialogUtil;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    final ActionButtonListener outer;
    final StoreItem route;
    
    ConfirmDialogListener(ActionButtonListener actionbuttonlistener, StoreItem storeItem)
    {
        super();
        outer = actionbuttonlistener;
        route = storeItem;
    }
    
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves both the item and the
        // button unchanged.
        if(-1 == i)
        {
            DialogUtil.updateFavoriteButton(outer.owner.activity, outer.owner.actionButton, false);
            route.delete(outer.owner.context);
        }
    }
}
