/*
 * Finishes a location pick once map data has been saved. The picked place is the POI of the
 * selected overlay in the location content, or failing that the map centre. The activity returns
 * RESULT_OK with the saved URI as data and a "location" extra. That extra holds an HTML link
 * carrying the latitude, longitude, zoom level and place name. A null URI does nothing, so the
 * activity stays open.
 */
package com.mirora.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.a.render.ContentType;
import com.a.render.Overlay;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.map.SaveCallback;
import com.mirora.model.Poi;

final class LocationPickCallback implements SaveCallback {

    final SelectListFragment fragment;

    LocationPickCallback(SelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSaved(Uri uri) {
        if (uri != null) {
            Intent data = new Intent();
            data.setData(uri);
            
            ContentType locationKey = fragment.activity.getMapView().getContent(ContentType.LOCATION_KEY);
            Poi poi = null;
            if (locationKey != null) {
                Overlay overlay = locationKey.getSelectedOverlay();
                if (overlay != null && overlay.getData() instanceof Poi) {
                    poi = (Poi) overlay.getData();
                }
            }
            
            Position position = null;
            String location = null;
            if (poi != null) {
                position = poi.getLocation();
                location = poi.getName();
                // Parentheses in the name become spaces, so the only parentheses left are those
                // around the note. With name "Cafe (East)" and note "2F" the result is "Cafe  East
                // (2F)".
                location = location.replace('(',' ').replace(')',' ');
                String note = poi.getNote();
                if (!TextUtils.isEmpty(note)) {
                    note = note.replace('(',' ').replace(')',' ');
                    location += "(" + note + ")";
                }
            } else {
                position = fragment.activity.getMapView().getCenterPosition();
                fragment.activity.getMapEngine();
                location = MapEngine.getPositionName(position);
                if (TextUtils.isEmpty(location)) {
                    location = fragment.context.getString(R.string.unknown_address);
                }
                location = location.replace('(',' ').replace(')',' ');
            }
            
            // In the single-quoted link attribute, single quotes in the name are replaced by
            // spaces; the visible link text is HTML-encoded instead.
            data.putExtra("location", "<a href='http://maps.example/?latlon=" + position.getLatitude() + "," + position.getLongitude() + "&z=" + fragment.activity.getMapView().getZoomLevel() + "&n=" + location.replace('\'', ' ') + "'>" + TextUtils.htmlEncode(location) + "</a>");
            fragment.activity.setResult(Activity.RESULT_OK, data);
            fragment.activity.finish();
        }
    }
    
}
