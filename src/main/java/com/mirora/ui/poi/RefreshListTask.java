/*
 * Re-runs the shop section's row refresh, rebuilding its lists from the current model.
 */
package com.mirora.ui.poi;

final class RefreshListTask implements Runnable {
     final ShopCommentSection section;
     
     RefreshListTask(ShopCommentSection shopCommentSection) {
         section = shopCommentSection;
     }

     public final void run() {
         section.rowHolder.refresh();
     }
}
