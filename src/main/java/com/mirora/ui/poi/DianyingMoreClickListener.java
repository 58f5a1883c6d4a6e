/*
 * Expands the movie section: after logging the click, the adapter gets every movie, the more
 * button is hidden and the row backgrounds are recomputed, so the last row now gets the bottom
 * style.
 */
package com.mirora.ui.poi;

import android.view.View;

final class DianyingMoreClickListener implements View.OnClickListener {
    DianyingMoreClickListener(DianyingSectionView dianyingsectionview)
    {
        super();
        owner = dianyingsectionview;
    }

    public final void onClick(View view)
    {
        owner.parent.stats.logArgs((new StringBuilder()).append(owner.parent.statsTag).append("BP").toString());
        owner.adapter.setItems(owner.allItems);
        owner.moreButton.setVisibility(View.GONE);
        owner.updateBackgrounds(owner.allItems.size());        
    }
    final DianyingSectionView owner;
}
