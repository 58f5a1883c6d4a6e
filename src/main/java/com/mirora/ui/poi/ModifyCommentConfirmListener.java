/*
 * On confirmation, builds a new DiscoverRequest from the stored one, makes it an update keyed by
 * the current comment's id, and runs it through the activity, whichever button was pressed.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

import com.mirora.R;
import com.mirora.model.DiscoverRequest;
import com.app.AppState;

final class ModifyCommentConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    final DiscoverRequest request;

    ModifyCommentConfirmListener(EditCommentActivity edicommentactivity,
            DiscoverRequest discoverrequest) {
        activity = edicommentactivity;
        request = discoverrequest;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        DiscoverRequest modifyRequest = new DiscoverRequest(request);
        modifyRequest.addParameter("op", "u");
        modifyRequest.addParameter("dataid", activity.currentComment.getCommendId());
        // setup gets -1 where the section listeners pass the fragment id, and the activity's
        // sourceType as the third value.
        modifyRequest.setup(AppState.getCity().getId(), -1,
                activity.sourceType, activity.activity.getString(R.string.please_wait));
        activity.executeRequest(modifyRequest);
    }
}
