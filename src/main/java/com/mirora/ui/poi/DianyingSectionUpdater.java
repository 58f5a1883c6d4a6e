/*
 * Rebuilds the movie section from the POI's features. The section is hidden when there is no POI
 * or no features. Otherwise every feature goes into allItems and at most the first three go into
 * displayedItems. The more button shows only when some movies are left out.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.model.Dianying;

import java.util.List;

final class DianyingSectionUpdater extends PoiPanel {

    DianyingSectionUpdater(DianyingSectionView dianyingsectionview, LinearLayout linearlayout, View view)
    {
        super(linearlayout, view);
        owner = dianyingsectionview;
    }

	@Override
	public final void refresh() {
        
        if (this.owner.poiModel == null) {
        	hide();
        } else {
            // Both lists are cleared first, so a repeated refresh never adds the same movies
            // twice.
            this.owner.allItems.clear();
            this.owner.displayedItems.clear();

            List<Dianying> list = this.owner.poiModel.getFeatures();

            int size = 0;
            if (list != null) {
            	size = list.size();
            }
            if(size == 0){
                hide();
            } else {
                owner.allItems.addAll(list);

                // With 5 features, items 0 to 2 are displayed and the more button is shown. With
                // exactly 3, all are displayed and the button is hidden.
                if (size > 3) {
                	for(int i = 0; i < 3; i++){
                		owner.displayedItems.add(owner.allItems.get(i));
                	}
                    owner.moreButton.setVisibility(View.VISIBLE);
                } else {
                    owner.displayedItems.addAll(owner.allItems);
                    owner.moreButton.setVisibility(View.GONE);
                }
                owner.adapter.setItems(owner.displayedItems);
                // This must run after the more button's visibility is set, because
                // updateBackgrounds reads it to style the last row.
                owner.updateBackgrounds(owner.displayedItems.size());
                show();
            }
        }
    
	}

    final DianyingSectionView owner;
	
}
