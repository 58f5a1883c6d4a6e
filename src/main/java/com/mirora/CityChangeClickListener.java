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
        // Only the positive button changes city, and only for a valid current city. Every click
        // dismisses this dialog at the end.
        if (v.getId() == R.id.alert_positive_btn) {
            CityInfo cityInfo = AppState.currentCity;
            if (cityInfo != null && cityInfo.isValid()) {
                
                // Order matters: close any open dialog, reset the POI list, dismiss the current
                // page and clear the page stack. Then open the category page and apply the city.
                Dialog currentDialog = sphinx.currentDialog;
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                sphinx.getPoiSearchFragment().clearInput();
                BaseContentView realPage = sphinx.getPageById(sphinx.getCurrentPageId());
                if (realPage != null) {
                    realPage.postDismiss();
                }
                sphinx.clearPageStack(null);
                sphinx.openPage(R.id.page_poi_category);
                sphinx.changeCity(cityInfo);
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
