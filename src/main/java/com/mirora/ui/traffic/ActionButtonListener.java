/*
 * Handles clicks on the bottom-bar buttons of a TrafficResultPanel and branches on the clicked
 * view's id. The search button logs and shares the current route. The operation button stores the
 * current item as a favorite, or asks for confirmation before deleting it. The order button logs,
 * queues the item for the error-report page and opens that page. All state is read from the owning
 * panel.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.StoreItem;
import com.mirora.util.DialogUtil;

final class ActionButtonListener implements View.OnClickListener
{
    final TrafficResultPanel owner;
    private ActionButtonListener(TrafficResultPanel routeResultPanel)
    {
        super();
        owner = routeResultPanel;
    }

    /**
     * The byte argument is ignored. It only selects this package-visible constructor over the
     * private one.
     */
    ActionButtonListener(TrafficResultPanel routeResultPanel, byte byte0)
    {
        this(routeResultPanel);
    }

    public final void onClick(View view)
    {
        int viewId = view.getId();
        // Any id other than the three handled ones falls through and does nothing.
        if(viewId != R.id.search_button)
        {
            if(viewId == R.id.operation_button)
            {
                StoreItem item = owner.currentItem;
                if(item != null)
                {
                    // The result of exists both chooses the branch and is logged as the event
                    // argument; true means the item is already stored.
                    boolean flag = item.exists(owner.context);
                    owner.stats.logArgs((new StringBuilder()).append(owner.statsTag).append("ZZ").toString(), String.valueOf(flag));
                    if(flag)
                    {
                        Sphinx sphinx = owner.activity;
                        String message = owner.context.getString(R.string.favorite_delete_msg);
                        String title = owner.context.getString(R.string.delete_favorite);
                        String positiveButton = owner.context.getString(R.string.positive);
                        String negativeButton = owner.context.getString(R.string.negative);
                        DialogUtil.showConfirmDialog(sphinx, title, message, positiveButton, negativeButton,
                                new ConfirmDialogListener(this, item));
                    } else
                    {
                        // An unstored item needs no dialog: the button switches to its stored
                        // state, buildUri is called with 1, and a long toast confirms.
                        DialogUtil.updateFavoriteButton(owner.activity, owner.actionButton, true);
                        item.buildUri(owner.context, 1);
                        Toast.makeText(owner.activity, R.string.store_ok, Toast.LENGTH_LONG).show();
                    }
                }
            } else
            if(viewId == R.id.order_button)
            {
                owner.stats.logArgs((new StringBuilder()).append(owner.statsTag).append("YB").toString());
                TrafficReportErrorActivity.addPending(owner.currentItem);
                owner.activity.openPage(R.id.page_traffic_report_error);
                return;
            }
        } else
        {
            owner.stats.logArgs((new StringBuilder()).append(owner.statsTag).append("YA").toString());
            owner.shareItem(owner.currentItem);
            return;
        }
    }
}
