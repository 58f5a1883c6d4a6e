/*
 * On any dialog button, drops the owner's pending result list when its first entry is a "d"
 * ResponseData whose dty parameter is "8". It then always calls host.commitChanges(), whether or
 * not the list was dropped.
 */
package com.mirora.ui.discover;

import android.content.DialogInterface;

import com.mirora.model.ResponseData;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final DiscoverItemView owner;

    DialogClickListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (owner.pendingResult != null && owner.pendingResult.size() > 0) {
    		ResponseData responseData = (ResponseData) owner.pendingResult.get(0);
    		if ("d".equals(responseData.getType())) {
    			boolean dty = responseData.hasParameter("dty");
    			if (dty && "8".equals(responseData.getParameter("dty"))) {
	    			owner.pendingResult = null;
	    		}
    		}
    	}
        owner.host.commitChanges();
    }
}
