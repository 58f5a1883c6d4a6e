/*
 * Builds each row of the category list: a name button with the category's icon, a title button,
 * and an image that spins only on row 1. Texts come from the ListItem entries the adapter holds
 * and from the owner's categoryTitles and categoryIcons arrays, indexed by the same row position,
 * so those arrays need at least as many entries as the list. The buttons get listeners that pass
 * the row position back to the owning page.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

import com.mirora.R;

public final class CategoryAdapter extends ArrayAdapter {

    final PoiCategoryPage owner;

    public CategoryAdapter(PoiCategoryPage poicategorypage, Context context,
            List list) {
        super(context, 0, list);
        owner = poicategorypage;
    }

    // Call back to get the view (each item in the list).
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        // Rows are recycled: a null convertView is inflated fresh, otherwise an old row is
        // refilled, so every property set below has to be set on both paths.
        if (view1 == null) {
            view1 = owner.inflater.inflate(R.layout.poi_category_list_item, viewgroup, false);
        }
        // Category name
        Button button = (Button) view1.findViewById(R.id.category_name_btn);
        button.setText(((ListItem) getItem(i)).text);
        Drawable drawable = getContext().getResources().getDrawable(owner.categoryIcons[i]);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        button.setCompoundDrawables(drawable, null, null, null);
        // Category's title
        Button button1 = (Button) view1.findViewById(R.id.category_title_btn);
        button1.setText(owner.categoryTitles[i]);
        // Only row 5 can show highlightText in place of its title, and only when that title starts
        // with owner.hintText.
        if (i == 5) {
            if (owner.categoryTitles[i].startsWith(owner.hintText)) {
                button1.setText(owner.highlightText);
            } else {
                button1.setText(owner.categoryTitles[i]);
            }
        } else {
            button1.setText(owner.categoryTitles[i]);
        }
        button.setOnClickListener(new CategoryClickListener(owner, i));
        button1.setOnClickListener(new ItemActionClickListener(owner, i));
        button1.setOnTouchListener(new ItemTouchListener(owner, i));
        // This reduces to "not the last row", except that row 0 never gets padding, so a one-row
        // list has none.
        if (i == 0 || i != getCount() - 1) {
            view1.setPadding(0, 0, 0, 0);
        } else {
            // Extra bottom padding for the last item.
            view1.setPadding(0, 0, 0, owner.textHeight);
        }
        // Track each title button once.
        if (!owner.pressableViews.contains(button1)) {
            owner.pressableViews.add(button1);
        }
        ImageView imageview = (ImageView) view1.findViewById(R.id.category_anim_imv);
        // Row 1 shows and spins its image; other rows clear any animation left over from a
        // recycled row and hide the image.
        if (i == 1) {
            imageview.setVisibility(View.VISIBLE);
            PoiCategoryPage.startSpinAnimation(owner, imageview);
        } else {
            imageview.setAnimation(null);
            imageview.setVisibility(View.GONE);
        }
        view1.setId(i);
        return view1;
    }
}
