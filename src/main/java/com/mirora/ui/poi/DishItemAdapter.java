/*
 * Binds SiftCategory items to single-line labels in the dish category list and highlights the one
 * at DishActivity's selectedCategoryIndex. measureItems caches pixel sizes taken from
 * DishActivity's anchor and info views and from one measured list row. It measures only once,
 * because anchorHeight stays non-zero afterwards. PoiItemAdapter also reads the cached
 * anchorHeight and itemHeight to pad its last row.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.SiftCategory;
import com.mirora.util.DialogUtil;

import java.util.List;

/**
 * 菜品分类列表的适配器
 */
public final class DishItemAdapter extends ArrayAdapter {
    /**
     * The owning activity, used for its inflater, selection index, background view and handler,
     * and for the views that measureItems sizes.
     */
    final DishActivity dishActivity;

    /**
     * Height of DishActivity.anchorView in pixels; 0 means measureItems has not measured yet.
     */
    int anchorHeight = 0;

    /**
     * Set equal to itemHeight by measureItems.
     */
    int collapsedHeight = 0;

    int itemHeight = 0;

    int listHeight = 0;

    int infoHeight = 0;

    /**
     * 12 dp in pixels, used as the left padding of each label. It stays 0 until measureItems runs.
     */
    int itemPadding;

    Drawable selectedBackground;

    int selectedTextColor;

    int normalTextColor;

    public DishItemAdapter(DishActivity activity, Context context, List objects) {
        super(context, R.layout.poi_dish_category_list_item, objects);
        dishActivity = activity;
        Resources resources = dishActivity.getResources();
        selectedTextColor = resources.getColor(R.color.black);
        normalTextColor = resources.getColor(R.color.orange);
        selectedBackground = resources.getDrawable(R.drawable.ic_triangle_down);
    }

    final void measureItems() {
        // If the anchor view has not been laid out yet, its height is 0, so the next call measures
        // again.
        if (anchorHeight == 0) {
            anchorHeight = dishActivity.anchorView.getBottom() - dishActivity.anchorView.getTop();
            View item = dishActivity.getLayoutInflater().inflate(R.layout.poi_dish_category_list_item, dishActivity.categoryListView, false);
            // A detached row measured with unspecified specs gives its natural height. For
            // example, a 48 px row sets both itemHeight and collapsedHeight to 48.
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoHeight = dishActivity.infoView.getBottom() - dishActivity.infoView.getTop();
            itemHeight = item.getMeasuredHeight();
            collapsedHeight = itemHeight;
            itemPadding = DialogUtil.dipToPx(dishActivity.context, 12f);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; recycled rows are rebound in place.
        if (convertView == null) {
            convertView = dishActivity.getLayoutInflater().inflate(R.layout.poi_dish_category_list_item, parent, false);
        }
        
        SiftCategory item = (SiftCategory) getItem(position);
        TextView label = (TextView) convertView.findViewById(R.id.label);
        // Text size and single-line mode are set on every bind, because a recycled row may come
        // from any position.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        label.setSingleLine(true);
        label.setText(item.getName());
        // Highlights the selected category only while backgroundView has no tag. Every such bind
        // posts selectionRunnable again, 100 ms later.
        if (position == dishActivity.selectedCategoryIndex
                && dishActivity.backgroundView.getTag() == null) {
            label.setBackgroundResource(R.drawable.bg_dish_category_selected);
            dishActivity.handler.postDelayed(dishActivity.selectionRunnable, 100);
        } else {
            // A transparent background clears any highlight left on a recycled row.
            label.setBackgroundColor(0x0);
        }
        label.setPadding(itemPadding, 0, 0, 0);
        return convertView;
    }
}
