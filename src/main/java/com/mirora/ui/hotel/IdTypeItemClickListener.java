/*
 * Handles a tap on a row in the ID-type dialog. It stores the row in the form's idTypeIndex, shows
 * that entry of items on the form's ID-type button in orange, and closes the dialog. items must be
 * the same list the dialog's adapter shows, so that index i names the label the user saw.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.R;

import java.util.List;

final class IdTypeItemClickListener implements AdapterView.OnItemClickListener {
    final HotelOrderView form;
    final ListView listView;
    final ArrayAdapter adapter;
    final List items;
    final Dialog dialog;

    IdTypeItemClickListener(HotelOrderView form1, ListView listview, ArrayAdapter arrayadapter, List list, Dialog dialog1) {
        super();
        form = form1;
        listView = listview;
        adapter = arrayadapter;
        items = list;
        dialog = dialog1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        listView.setAdapter(adapter);
        form.idTypeIndex = i;
        form.idTypeButton.setText((CharSequence) items.get(i));
        form.idTypeButton.setTextColor(form.getResources().getColor(R.color.orange));
        dialog.dismiss();
    }
}
