/*
 * Handles every touch on the home gallery. A tap inside owner.hitRect on a category with items
 * starts a discover query and opens the discover page. Any other event is forwarded to the gallery
 * by hand while the drag distance is tracked for the indicator. Drag state lives on the owner
 * (dragging, dragStartX, lastTouchX), and GallerySelectionListener skips title updates while
 * dragging is set.
 */
package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.DataQuery;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;

final class GalleryTouchListener implements View.OnTouchListener {
    GalleryTouchListener(DiscoverHomeFragment parent) {
        owner = parent;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int rawX = (int)event.getX();
        int rawY = (int)event.getY();
        int act = event.getAction();
        // Masking drops the pointer index bits, so multi-touch events compare by action alone.
        act = act & MotionEvent.ACTION_MASK;
        
        // The detector is called first, before the short-circuit checks, so it sees every event of
        // the sequence.
        if(owner.gestureDetector.onTouchEvent(event) && owner.hasData && owner.hitRect.contains(rawX, rawY)){
            int position = owner.gallery.getSelectedItemPosition();
            // The gallery position is wrapped onto the category list.
            DiscoverCategory category = (DiscoverCategory)owner.categories.get(position
                    % owner.categories.size());
            // Categories with no total and no new items fall through and are handled like any
            // other touch.
            if(category.getTotalCount()>0 ||category.getNewCount()>0){
                owner.stats.logArgs(owner.statsTag+"BA", category.getType());
                DataQuery dataQuery = new DataQuery(owner.activity);
                dataQuery.addParameter("dty", category.getType());
                dataQuery.addParameter("i", "0");
                dataQuery.setup(AppState.getCity().getId(), R.id.page_discover2, R.id.page_discover, null, false, false, owner.activity.getCurrentPoi());
                owner.activity.executeRequest(dataQuery);
                owner.activity.getDiscoverFragment().applyQuery();
                owner.activity.openPage(R.id.page_discover);
                owner.titleView.setClickable(false);
                owner.dragging = false;
                // Returning before the forward below means the gallery never sees this event;
                // dragging is cleared so selection updates resume.
                return false;
            }
            
        }
        // Returning false at the end means the gallery gets each remaining event only through this
        // call.
        owner.gallery.onTouchEvent(event);
        
        if(act == MotionEvent.ACTION_DOWN){
            // A new touch down does not move the drag start while a drag is still marked active.
            if(!owner.dragging){
                owner.dragStartX = event.getX();
            }
            owner.lastTouchX = event.getX();
        }else if (act == MotionEvent.ACTION_MOVE) {
            
            if(!owner.dragging){
                owner.dragStartX = event.getX();
                // On the first move the start becomes the X saved at touch down, so the distance
                // counts from there.
                owner.dragStartX = owner.lastTouchX;
                owner.dragging = true;
            }
            
            owner.lastTouchX = event.getX();
            // Worked example with screenSize 1080: maxDragDistance is 918. A 459 px drag gives
            // rate 0.5 and third argument 229. The distance wraps at screenSize and rate is capped
            // at 1.
            int maxDragDistance = (int) (0.85F*owner.screenSize);
            int dragDistance = (int)Math.abs(owner.lastTouchX-owner.dragStartX)%(owner.screenSize);
            float rate = (float)Math.min(maxDragDistance, dragDistance)/(float)maxDragDistance;
            owner.indicator.updateOffset((int)(owner.lastTouchX-owner.dragStartX),rate,(int)(dragDistance*0.5));
        }else if(act == MotionEvent.ACTION_UP){
            // On release the drag ends and the titles are refreshed from the selected item, with
            // the same wrapping as GallerySelectionListener.
            owner.dragging = false;
            owner.dragStartX = owner.lastTouchX;
            if(owner.adapter != null){
                try{
                    int max = owner.adapter.categories.size();
                    int gallerySelect = owner.gallery.getSelectedItemPosition();
                    String twoBefore = owner.adapter.views.get(((gallerySelect -2)%max + max)%max).getHint();
                    String before = owner.adapter.views.get(((gallerySelect -1)%max + max)%max).getHint();
                    String now = owner.adapter.views.get((gallerySelect)%max).getHint();
                    String after = owner.adapter.views.get((gallerySelect +1)%max).getHint();
                    String twoAfter = owner.adapter.views.get((gallerySelect +2)%max).getHint();
                    owner.indicator.setTitles(before,now,after,twoBefore,twoAfter);
                }catch (Exception e) {}
            }
        }
        return false;
        
    }
    
    final DiscoverHomeFragment owner;
}
