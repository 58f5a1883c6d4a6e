package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.AppState;
import com.mirora.map.MapEngine;

final class CityChangeReceiver extends BroadcastReceiver {

    final Sphinx sphinx;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Intents without a city id are ignored.
        if (intent != null && intent.hasExtra("extra_city_id"))
        {
            int i1 = intent.getIntExtra("extra_city_id", MapEngine.CITY_ID_DEFAULT);
            // Reloads only for the current city or one the map has shown, and only once the map view
            // exists.
            if (AppState.getCity().getId() == i1 || sphinx.viewedCities.contains(MapEngine.getCityInfo(i1)))
                if (sphinx.mapView != null)
                    sphinx.mapView.reloadMapData();
        }
    }

    CityChangeReceiver(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
