package com.mirora.ui;

import android.widget.PopupWindow;

/**
 * Logs the closing of the title bar's list under the tag of the page that opened it.
 */
final class TitlePopupDismissListener implements PopupWindow.OnDismissListener {

    final TitleBar titleBar;

    TitlePopupDismissListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void onDismiss() {
        titleBar.sphinx.statsManager.logArgs(titleBar.popupTag + "ZDZE");
    }
}
