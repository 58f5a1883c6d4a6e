/*
 * Handles clicks on two buttons of RouteListPanel. The add_store button logs a stats key and
 * shares the panel's storeItem. The delete_store button first checks whether the item already
 * exists. If it does, the button asks for confirmation and leaves the deletion to
 * DialogClickListener. Otherwise it marks the favorite button, stores the item through buildUri
 * and shows a success toast.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.StoreItem;
import com.mirora.util.DialogUtil;

final class ClickHandler implements android.view.View.OnClickListener {
    final RouteListPanel owner;
    
    private ClickHandler(RouteListPanel routelistpanel) {
        owner = routelistpanel;
    }
    
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.add_store) {
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("YA").toString());
            owner.share(owner.storeItem);
        } else if (view.getId() == R.id.delete_store) {
            StoreItem storeitem = owner.storeItem;
            // With no storeItem on the panel, the click does nothing and logs nothing.
            if (storeitem != null) {
                // exists is called once, and that one answer is both logged and used to choose the
                // branch.
                boolean flag = storeitem.exists(owner.context);
                owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZZ").toString(), String.valueOf(flag));
                if (flag) {
                    DialogUtil.showConfirmDialog(owner.activity, owner.context.getString(R.string.tip), owner.context.getString(R.string.tip_is_delete_store_item_exist), owner.context.getString(R.string.yes), owner.context.getString(R.string.no), new DialogClickListener(this, storeitem));
                } else {
                    DialogUtil.updateFavoriteButton(owner.activity, owner.dialogTag, true);
                    storeitem.buildUri(owner.context, 1);
                    Toast.makeText(owner.activity, R.string.store_add_success, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    /**
     * The byte argument is ignored, and this constructor only forwards to the private one so that
     * other classes in the package can create the handler.
     */
    ClickHandler(RouteListPanel routelistpanel, byte byte0) {
        this(routelistpanel);
    }
}
