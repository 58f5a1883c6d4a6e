/*
 * Handles a tap on a row in the person-type dialog. It stores the row in typeIndex, shows the
 * matching entry of the form's typeItems on the person-type button in orange, logs the choice and
 * closes the dialog.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirora.R;

final class TypeItemClickListener implements AdapterView.OnItemClickListener {
    final HotelOrderView form;
    final ListView listView;
    final ArrayAdapter adapter;
    final Dialog dialog;

    TypeItemClickListener(HotelOrderView form1, ListView listview, ArrayAdapter arrayadapter, Dialog dialog1) {
        super();
        form = form1;
        listView = listview;
        adapter = arrayadapter;
        dialog = dialog1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        listView.setAdapter(adapter);
        form.typeIndex = i;
        form.personTypeButton.setText((CharSequence) form.typeItems.get(i));
        // The chosen label is logged with the event as an extra argument. With statsTag "GF", the
        // event is "GFBB" followed by that label.
        form.stats.logArgs((new StringBuilder()).append(form.statsTag).append("BB").toString(), form.typeItems.get(i));
        form.personTypeButton.setTextColor(form.getResources().getColor(R.color.orange));
        dialog.dismiss();
    }
}
