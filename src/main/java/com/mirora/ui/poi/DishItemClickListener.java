/*
 * Handles taps on the category list by scrolling the dish list to the tapped category and marking
 * that category selected in the shared activity.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.SiftCategory;

final class DishItemClickListener implements AdapterView.OnItemClickListener {

    final DishActivity activity;
    
    DishItemClickListener(DishActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View convertView, int position, long id) {
        SiftCategory siftCategory = (SiftCategory) activity.dishTypes.get(position);
        // The category's level is used as the dish list position, placed flush with the top of the
        // list.
        activity.listView.setSelectionFromTop(siftCategory.level, 0);
        activity.selectCategory(position);
    } 
}
