/*
 * Handles a click on one pager page. It logs the click, stores "prefs_more_opened" as "yes" and
 * updates the fragment's opened state, then acts on the ad item the page shows. position % adCount
 * maps the pager's repeating positions back to an item; for example, position 7 with 3 items gives
 * item 1. Type 0 with action 0 opens a non-empty URL in the browser page, type 1 opens the user
 * page, and other values only log.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.model.MoreItem;

final class MorePageClickListener implements View.OnClickListener {
    
    final MorePagerAdapter adapter;
    final int position;
    
    MorePageClickListener(MorePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    public final void onClick(View button) {
        adapter.fragment.stats.logArgs(adapter.fragment.statsTag + "BT");
        MoreItem item = (MoreItem) adapter.fragment.adItems.get(position % adapter.fragment.adCount);
        Preferences.putString(adapter.fragment.context, "prefs_more_opened", "yes");
        adapter.fragment.updateOpenedState();
        switch((int)item.getType()) {
        case 0:
        {
            switch((int)item.getAction()) {
            case 0:
                adapter.fragment.stats.logArgs(adapter.fragment.statsTag + "BT", Long.valueOf(item.getId()));
                String baseUri = item.getUrl();
                if (!TextUtils.isEmpty(baseUri)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", item.getBrowserTitle());
                    intent.putExtra("url", baseUri);
                    adapter.fragment.activity.openPage(R.id.page_browser, intent);
                }
                break;
            }
            
        }
        break;
        case 1:
        {
            adapter.fragment.stats.logArgs(adapter.fragment.statsTag + "BN");
            adapter.fragment.showUserPage();
        }
        break;
        }

    }
}
