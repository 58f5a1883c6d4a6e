/*
 * Draws each person-type row through TextItemAdapter and marks as checked the one row whose
 * position equals the form's typeIndex. When typeIndex is -1, as setOrderInfo leaves it, no row is
 * checked.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.widget.TextItemAdapter;

import java.util.List;

public final class TypeListAdapter extends TextItemAdapter {
    final HotelOrderView form;

    public TypeListAdapter(HotelOrderView form1, Context context1, List list) {
        super(context1, list);
        form = form1;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        view = super.getView(i, view, viewgroup);
        ImageView imageview = (ImageView) view.findViewById(R.id.more_iv);
        // Both branches set the icon, so recycled row views never carry a stale check mark.
        if (i == form.typeIndex) {
            imageview.setImageDrawable(form.getResources().getDrawable(R.drawable.sphinx_checked));
        } else {
            imageview.setImageDrawable(form.getResources().getDrawable(R.drawable.sphinx_check_btn));
        }
        return view;
    }
}
