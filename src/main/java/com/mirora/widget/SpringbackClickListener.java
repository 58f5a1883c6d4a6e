/*
 * On click, unless the list's footerState is already 2, it calls setRefreshState(false, 2) and
 * then notifyListener(false); further clicks while in state 2 do nothing.
 */
package com.mirora.widget;

import android.view.View;

final class SpringbackClickListener implements View.OnClickListener {
    final SpringbackListView listView;
    
    SpringbackClickListener(SpringbackListView v) {
        listView = v;
    }
    
    @Override
    public final void onClick(View v) {
        if (listView.footerState != 2) {
            listView.setRefreshState(false, 2);
            listView.notifyListener(false);
        }
    }
}
