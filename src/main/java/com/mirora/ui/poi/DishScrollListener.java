/*
 * Watches the dish list as it scrolls and, whenever a different row becomes the first visible one,
 * selects the category that row's dish belongs to.
 */
package com.mirora.ui.poi;

import android.widget.AbsListView;

import com.mirora.model.DishData;

final class DishScrollListener implements AbsListView.OnScrollListener {

    final DishActivity activity;
    
    DishScrollListener(DishActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {
        // Keep the selected category in step with the first visible dish
        if (activity.scrollPosition != firstVisibleItem) {
            // Storing the position first means later callbacks for the same top row skip the
            // lookup; the dish's flag is passed to selectCategory as the category index.
            activity.scrollPosition = firstVisibleItem;
            DishData data = (DishData) activity.dishes.get(activity.scrollPosition);
            activity.selectCategory(data.flag);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}
}
