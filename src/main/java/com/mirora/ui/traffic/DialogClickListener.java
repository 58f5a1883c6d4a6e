/*
 * Confirmation callback that ClickHandler creates before deleting a stored item. On the positive
 * button it clears the favorite button state and deletes the item, using the activity, dialog tag
 * and context of the owning panel.
 */
package com.mirora.ui.traffic;

import android.content.DialogInterface;

import com.mirora.model.StoreItem;
import com.mirora.util.DialogUtil;

final class DialogClickListener implements DialogInterface.OnClickListener {
    
    final ClickHandler parent;
    final StoreItem query;
    
    DialogClickListener(ClickHandler clickhandler, StoreItem storeitem) {
        parent = clickhandler;
        query = storeitem;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so the negative button closes the dialog and
        // changes nothing.
        if (i == -1) {
            DialogUtil.updateFavoriteButton(parent.owner.activity, parent.owner.dialogTag, false);
            query.delete(parent.owner.context);
        }
    }
}
