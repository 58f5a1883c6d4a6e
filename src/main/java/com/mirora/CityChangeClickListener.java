package com.mirora;

import android.app.Dialog;
import android.view.View;

import com.app.AppState;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.ui.BaseContentView;

final class CityChangeClickListener implements View.OnClickListener {
    final Sphinx sphinx;
    final Dialog dialog;

    CityChangeClickListener(Sphinx sphinx, Dialog dialog) {
        this.sphinx = sphinx;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only the map button changes city, and only for a valid current city. Every click
        // dismisses this dialog at the end.
        if (v.getId() == R.id.map) {
            CityInfo cityInfo = AppState.currentCity;
            if (cityInfo != null && cityInfo.isValid()) {
                
                // Order matters: close any open dialog, reset the POI list, dismiss the current
                // page and clear overlays. Then start the store list page and apply the city.
                Dialog currentDialog = sphinx.currentDialog;
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                sphinx.getPoiList().reset();
                BaseContentView realPage = sphinx.getContentView(sphinx.getCurrentPageId());
                if (realPage != null) {
                    realPage.postDismiss();
                }
                sphinx.clearOverlayBounds(null);
                sphinx.startPage(R.id.store_list_view_page);
                sphinx.applyCity(cityInfo);
                // Posted so the scroll runs after the current message, once the page switch is
                // done.
                sphinx.handler.post(new ScrollToTopTask(this));
                
                // Logs the code of the city now current.
                sphinx.statsManager.logArgs("FABF", AppState.getCityOrDefault(false).getCode());
            }
        }

        dialog.dismiss();
    }
}
