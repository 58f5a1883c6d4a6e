/*
 * Posts the section's refresh task on the activity handler, first removing any pending copy, so
 * several reloads before it runs cause a single refresh.
 */
package com.mirora.ui.poi;

final class ReloadPostTask implements Runnable {
    final ShopCommentSection section;

    ReloadPostTask(ShopCommentSection shopCommentSection) {
        section = shopCommentSection;
    }

    public final void run() {
        section.activity.getHandler().removeCallbacks(section.refreshTask);
        section.activity.getHandler().post(section.refreshTask);
    }
}
