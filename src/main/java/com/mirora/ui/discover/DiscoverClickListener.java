/*
 * Handles clicks inside one discover list row: three option buttons toggle the row's changci
 * option, and two info blocks open dialogs. Each matched click is logged with the page's stats tag
 * plus a two-letter suffix. Every click ends by refreshing the page's current adapter so the row
 * redraws, even when the id matches no branch.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;
import com.mirora.model.Yingxun;
import com.mirora.util.DialogUtil;

/**
 * The row position and text view are fixed at construction and used as they are on each click.
 */
final class DiscoverClickListener implements View.OnClickListener {
    final YingxunAdapter owner;
    final Yingxun yingxun;
    final int position;
    final TextView textView;

    DiscoverClickListener(YingxunAdapter yingxunAdapter, Yingxun yingxun, int i, TextView textView) {
        this.owner = yingxunAdapter;
        this.yingxun = yingxun;
        this.position = i;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Each option button toggles between its own value and 0. For example, with option 2 set,
        // tapping the first button sets 1 and moves the scroll target to this row; tapping it
        // again resets to 0 without moving the target.
        if (id == R.id.changci_option1_btn) {
            owner.page.stats.logArgs(new StringBuilder().append(owner.page.statsTag).append("AB").toString());
            if (1 == yingxun.getChangciOption()) {
                yingxun.setChangciOption(0);
            } else {
                yingxun.setChangciOption(1);
                owner.page.updateScrollTarget(position);
            }
        } else if (id == R.id.changci_option2_btn) {
            owner.page.stats.logArgs(new StringBuilder().append(owner.page.statsTag).append("AC").toString());
            if (2 == yingxun.getChangciOption()) {
                yingxun.setChangciOption(0);
            } else {
                yingxun.setChangciOption(2);
                owner.page.updateScrollTarget(position);
            }
        } else if (id == R.id.changci_option4_btn) {
            owner.page.stats.logArgs(new StringBuilder().append(owner.page.statsTag).append("AD").toString());
            if (4 == yingxun.getChangciOption()) {
                yingxun.setChangciOption(0);
            } else {
                yingxun.setChangciOption(4);
                owner.page.updateScrollTarget(position);
            }
        } else if (id == R.id.info_block2_view) {
            owner.page.stats.logArgs(new StringBuilder().append(owner.page.statsTag).append("ZY").toString());
            DialogUtil.showTextDialog(owner.page.activity, textView);
        } else if (id == R.id.info_block1_view) {
            owner.page.stats.logArgs(new StringBuilder().append(owner.page.statsTag).append("ZX").toString());
            // Detail entry 9 supplies the place passed to the action dialog, along with the stats
            // tag.
            Poi poi = yingxun.getDetailAt(9);
            DialogUtil.showPoiActions(owner.page.activity, poi, owner.page.statsTag);
        }
        // Runs after every branch, so the list shows the changed option at once.
        owner.page.getCurrentAdapter().notifyDataSetChanged();
    }
}
