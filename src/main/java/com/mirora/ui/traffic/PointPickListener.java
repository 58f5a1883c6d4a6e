package com.mirora.ui.traffic;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Stop;

import java.util.List;

/**
 * Handles item clicks in the disambiguation dialog. When the user
 * selects a start/end candidate, it sets it on the appropriate field,
 * then either asks for the end candidate or starts the route search.
 */
final class PointPickListener
        implements AdapterView.OnItemClickListener {

    final RouteSearchFragment owner;
    final boolean isStart;
    final List startList;
    final boolean isEnd;
    final List endList;
    final Dialog pickerDialog;

    PointPickListener(final RouteSearchFragment owner,
            final boolean isStart, final List startList,
            final boolean isEnd, final List endList,
            final Dialog dialog) {
        this.owner = owner;
        this.isStart = isStart;
        this.startList = startList;
        this.isEnd = isEnd;
        this.endList = endList;
        this.pickerDialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView parent,
            final View view, final int position, final long id) {

        // A start pick takes priority when both lists are set. The chosen Stop's Poi replaces
        // the field's point.
        Stop selectedItem = null;

        if (isStart) {
            selectedItem =
                    (Stop) startList.get(position);
            owner.startField.setPointValue(selectedItem.toGeoPoint());
        } else if (isEnd) {
            selectedItem =
                    (Stop) endList.get(position);
            owner.endField.setPointValue(selectedItem.toGeoPoint());
        }

        // The dialog is dismissed before any next picker opens, so only one picker is shown at a
        // time.
        pickerDialog.dismiss();

        if (selectedItem != null) {
            final String field = isStart ? "BA" : "BB";
            owner.stats.logArgs("BF" + field, position,
                    selectedItem.getName());
        }

        // After a start pick with end candidates pending, the end-only picker follows. In every
        // other case the route search runs with the chosen points.
        if (isStart && isEnd) {
            RouteSearchFragment.showEndPointPicker(owner, endList);
        } else {
            owner.searchRouteBetween();
        }
    }
}
