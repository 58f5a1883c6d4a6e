package com.mirora.ui.poi;

import android.content.DialogInterface;

import com.mirora.model.Poi;
import com.mirora.util.DialogUtil;

/**
 * Only the positive button deletes the POI and shows the collect button as not collected. Any
 * other button does nothing.
 */
final class ConfirmClickListener implements
        android.content.DialogInterface.OnClickListener {

    final PoiDetailFragment fragment;

    final Poi model;

    ConfirmClickListener(PoiDetailFragment poidetailfragment, Poi poi) {
        fragment = poidetailfragment;
        model = poi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            model.delete(fragment.context);
            DialogUtil.updateFavoriteButton(fragment.activity, fragment.collectButton, false);
        }
    }

}
