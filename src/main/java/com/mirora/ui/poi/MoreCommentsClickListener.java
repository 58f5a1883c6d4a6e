/*
 * Expands the shop section to every comment. It logs a stats event, switches the adapter to the
 * full list, hides the more button, and then recolours the rows so the last one gets the footer
 * background.
 */
package com.mirora.ui.poi;

import android.view.View;

final class MoreCommentsClickListener implements
        android.view.View.OnClickListener {
     final ShopCommentSection section;

     MoreCommentsClickListener(ShopCommentSection shopCommentSection) {
         section = shopCommentSection;
     }

     public final void onClick(View v) {
         section.parent.stats.logArgs(section.parent.statsTag
                         + "CK");
         section.adapter.setItems(section.allComments);
         section.moreButton.setVisibility(View.GONE);
         section.updateItemBackgrounds(section.allComments.size());
     }
}
