/*
 * Rebuilds the show section from the POI's services. Only tags of type 13, 14 or 22 are kept. The
 * section is hidden when there is no POI or no matching tag; otherwise the adapter gets the kept
 * tags and the rows are styled.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;

import java.util.LinkedList;
import java.util.List;

final class ShowSectionUpdater extends PoiPanel {
    ShowSectionUpdater(YanchuSectionView yanchusectionview, LinearLayout linearlayout, View view)
    {
        super(linearlayout, view);
        owner = yanchusectionview;
    }
    
	@Override
	public final void refresh() {
        
        if (this.owner.poiModel == null) {
        	hide();
        } else {
        	int size = 0;
        	
        	// getServices must return non-null, since its size is read without a check.
        	List<com.mirora.model.CommentTag> tagList = this.owner.poiModel.getServices();
        	List<com.mirora.model.CommentTag> commentTagList = new LinkedList<com.mirora.model.CommentTag>();
        	
        	for (int i = 0; i < tagList.size(); i++) {
        		
        		com.mirora.model.CommentTag commentTag = tagList.get(i);
        		String type = commentTag.getDataType();
        		if("13".equals(type) || "14".equals(type)|| "22".equals(type)){
        			commentTagList.add(commentTag);
        		}
        		
    		}
        	
        	size = commentTagList.size();    		
            if(size == 0){
                hide();
            } else {
            	owner.adapter.setItems(commentTagList);
            	
            	// This runs after setItems, so the child views exist. With 3 tags, rows 0 and 1
            	// get h and row 2 gets f.
            	for (int i = 0; i < size; i++) {
            		View view = owner.adapter.getChildView(i);
    				if (i == size - 1) {
    					view.setBackgroundResource(R.drawable.selector_white_style_f);
    				} else {
    					view.setBackgroundResource(R.drawable.selector_white_style_h);
    				}
    			}
            	
                show();
            }
        }
    
	}

    final YanchuSectionView owner;

}
