/*
 * Handles a tap on one of the route-mode buttons in a dialog. It dismisses the dialog, logs the
 * chosen mode under the caller's event prefix, and then does one of two things. It either starts a
 * route search straight away from the user's current position, or it opens the route search page
 * filled in with the destination. The search starts at once only when the button maps to a
 * transport mode, a current city is known, and the origin lies in that same city.
 */
package com.mirora.util;

import android.app.Dialog;
import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.cache.ActionLog;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.Poi;
import com.mirora.ui.traffic.RouteSearchFragment;

final class MapLocationClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Sphinx sphinx;
    final String eventPrefix;
    final Poi origin;
    /**
     * The constructor always sets this to 2. It is passed to restoreState and decides which end of
     * the route the current position fills; with 2 the current position is the start and
     * destination is the end.
     */
    final int mode;
    final Poi destination;

    MapLocationClickListener(Dialog dialog, Sphinx sphinx, String eventPrefix, Poi origin, Poi destination) {
        this.dialog = dialog;
        this.sphinx = sphinx;
        this.eventPrefix = eventPrefix;
        this.origin = origin;
        this.mode = 2;
        this.destination = destination;
    }

    @Override
    public final void onClick(View view) {
        int buttonId = view.getId();
        // modeValue is the index written to the log and transportMode is the value handed to the
        // route search. A button id that matches no case keeps 0 and -1, which leads to the route
        // page path.
        int modeValue = 0;
        int transportMode = -1;

        this.dialog.dismiss();

        switch (buttonId) {
            case R.id.goto_transit_btn:
                modeValue = 0;
                transportMode = 2;
                break;
            case R.id.goto_walk_btn:
                modeValue = 1;
                transportMode = 3;
                break;
            case R.id.goto_riding_btn:
                modeValue = 2;
                transportMode = 1;
                break;
            case R.id.goto_custom_btn:
                modeValue = 3;
                transportMode = -1;
                break;
        }

        // Example: the walk button logs modeValue 1 and searches with transportMode 3.
        ActionLog.getInstance(this.sphinx).logArgs(this.eventPrefix + "ZVZG", modeValue);

        CityInfo cityInfo = AppState.currentCity;
        RouteSearchFragment routeSearchFragment = this.sphinx.getRouteSearchFragment();

        // The custom button (-1), a missing current city, or an origin whose city id differs from
        // that of the current position all fall back to opening the route search page with its
        // state restored.
        if (transportMode == -1 || cityInfo == null || MapEngine.getCityId(this.origin.getLocation()) != MapEngine.getCityId(cityInfo.getPosition())) {
            routeSearchFragment.restoreState(this.destination, this.mode, transportMode);
            this.sphinx.closePage(R.id.page_select_list);
            this.sphinx.openPage(R.id.page_route_search);
        } else {
            // A temporary Poi stands for the user: it takes the current city's position and the
            // my_position string as its name.
            Poi currentPosition = new Poi();
            currentPosition.setSortIndex(1);
            currentPosition.setLocation(cityInfo.getPosition());
            currentPosition.setName(this.sphinx.getString(R.string.my_position));

            Poi start;
            Poi end;
            if (this.mode == 1) {
                start = this.destination;
                end = currentPosition;
            } else {
                start = currentPosition;
                end = this.destination;
            }

            // The destination is saved to history before the search is started.
            this.sphinx.getRouteSearchFragment().saveHistory(this.destination, 1);
            RouteSearchFragment.startRouteSearch(this.sphinx, start, end, transportMode);
        }
    }
}
