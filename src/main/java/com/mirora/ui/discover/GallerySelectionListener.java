/*
 * Reacts to gallery selection by moving the indicator dots and, while no drag is in progress, by
 * logging the direction and setting the indicator titles. The titles are hints from the views two
 * places either side of the selected position, wrapped around the adapter's list.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mirora.R;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
    GallerySelectionListener(DiscoverHomeFragment parent) {
        owner = parent;
    }
    
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if(!owner.dragging){
            // Logs "true" when the new position is beyond the previously pressed one, otherwise
            // "false".
            owner.stats.logArgs(new StringBuilder().append(owner.statsTag).append("ZF").toString(),String.valueOf(position>owner.pressedPosition));
            owner.pressedPosition = position;
            if(owner.adapter != null){
                try{
                    int max = owner.adapter.categories.size();
                    // Negative offsets use ((p-k)%max+max)%max; for example, position 0 with max 3
                    // gives 1 for two before and 2 for one before. A zero max or any other failure
                    // is swallowed and the titles stay unchanged.
                    String twoBefore = owner.adapter.views.get(((position -2)%max + max)%max).getHint();
                    String before = owner.adapter.views.get(((position -1)%max + max)%max).getHint();
                    String now = owner.adapter.views.get((position)%max).getHint();
                    String after = owner.adapter.views.get((position +1)%max).getHint();
                    String twoAfter = owner.adapter.views.get((position +2)%max).getHint();
                    owner.indicator.setTitles(before,now,after,twoBefore,twoAfter);
                }catch (Exception e) {
                }
            }
        }
        
        // For example, 4 dots and position 10 select dot 2; every other dot is reset to normal.
        int handledPosition = position % owner.indicatorContainer.getChildCount();    
        int i = 0;
        for(int count = owner.indicatorContainer.getChildCount(); i < count; i ++){
            ImageView imageView = (ImageView)owner.indicatorContainer.getChildAt(i);
            if(i == handledPosition)
                imageView.setBackgroundResource(R.drawable.ic_viewpage_indicator_selected);
            else
                imageView.setBackgroundResource(R.drawable.ic_viewpage_indicator_normal );
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView adapterview) {}
    
    final DiscoverHomeFragment owner;
}
