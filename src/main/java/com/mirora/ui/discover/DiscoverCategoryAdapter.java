/*
 * Renders each discover category as a popup list row, marks the row whose type equals
 * selectedCategoryId, and maps the type to a title string. The owner sets selectedCategoryId.
 * getView compares against it on every call, so a change shows once the list redraws its rows.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;

import java.util.List;

public final class DiscoverCategoryAdapter extends ArrayAdapter {
    final DiscoverFragment fragment;
    private LayoutInflater inflater;
    /**
     * Type string of the highlighted category; a row is drawn as selected only when its type
     * equals this value.
     */
    public String selectedCategoryId;

    public DiscoverCategoryAdapter(DiscoverFragment discoverfragment, Context context, List list) {
        super(context, R.layout.discover_title_popup_list_item, list);
        fragment = discoverfragment;
        // Rows here are inflated with an inflater taken from the given context, not the fragment's
        // inflater.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.discover_title_popup_list_item, viewgroup, false);
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.icon_imv);
        TextView textview = (TextView)view.findViewById(R.id.name_txv);
        TextView textview1 = (TextView)view.findViewById(R.id.count_txv);
        DiscoverCategory category = (DiscoverCategory)getItem(i);
        // The selected row gets the light background, a visible icon and orange text on both
        // labels. Every other row gets the dark background and gray text.
        if (category.getType().equals(selectedCategoryId)) {
            view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
            imageview.setVisibility(View.VISIBLE);
            textview.setTextColor(0xffff6c00);
            textview1.setTextColor(0xffff6c00);
        } else {
            view.setBackgroundResource(R.drawable.list_selector_background_gray_dark);
            // INVISIBLE rather than GONE keeps the icon's space, so text lines up with the
            // selected row.
            imageview.setVisibility(View.INVISIBLE);
            textview.setTextColor(0xff323232);
            textview1.setTextColor(0xff323232);
        }
        String title = null;
        String categoryId = category.getType();
        // Only types 2, 4, 13 and 14 have titles. Any other type leaves the title null, which
        // shows as empty text.
        if ("2".equals(categoryId)) {
            title = fragment.activity.getString(R.string.discover_category_tuangou);
        } else 
        if ("4".equals(categoryId)) {
            title = fragment.activity.getString(R.string.discover_category_dianying);
        } else 
        if ("13".equals(categoryId)) {
            title = fragment.activity.getString(R.string.discover_category_yanchu);
        } else 
        if ("14".equals(categoryId)) {
            title = fragment.activity.getString(R.string.discover_category_zhanlan);
        }
        textview.setText(title);
        textview1.setText(String.valueOf(category.getNewCount()));
        return view;
    }
}
