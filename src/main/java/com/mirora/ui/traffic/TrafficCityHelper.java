/*
 * Keeps the traffic page's map on the right city. lastCity holds the last city shown with its
 * center and zoom. updateCity chooses the city to show from the current, selected and app cities
 * and moves the map there. restoreLastCity returns a map dragged into another city to lastCity. It
 * also supplies the page hint text and a "current location" point.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.Poi;

/**
 * 公交界面城市管理器
 * 
 */
public final class TrafficCityHelper {

    private RouteSearchFragment host;
    /**
     * At this zoom level or below, the hint names no particular city.
     */
    private final int minZoom = 7;
    /**
     * Starts as a fresh CityInfo; updateCity replaces it through copy().
     */
    private CityInfo lastCity = new CityInfo();
    /**
     * Overrides the app city when non-null; getSelectedCity falls back to AppState.getCity().
     */
    public CityInfo selectedCity = null;

    public TrafficCityHelper(RouteSearchFragment host) {
        this.host = host;
    }

    public CityInfo getSelectedCity() {
        return selectedCity != null ? selectedCity : AppState.getCity();
    }
    
    public void showCityMessage(CityInfo me) {
        int zoom = (int) host.activity.getMapView().getZoomLevel();
        // Example: zoom 7 shows the current-city string even when a name is known; zoom 8 with a
        // named city shows that name.
        if (zoom <= minZoom) {
            host.setHint(host.context.getString(R.string.currentCity));
        } else if (me != null && !TextUtils.isEmpty(me.getName())) {
            host.setHint(me.getName());
        } else {
            host.setHint(host.activity.getString(R.string.unknownCity));
        }
    }

    public void updateCity(boolean showTips) {
        host.activity.getMapView().refreshMap();
        CityInfo defaultCity = AppState.getCity();
        CityInfo current = AppState.currentCity;
        Position center = host.activity.getMapView().getCenterPosition();
        // Without tips, if the map center is still inside lastCity, the user's panning and zooming
        // are saved before the city is chosen.
        if (!showTips && lastCity.getId() == MapEngine.getCityId(center)) {
            lastCity.setPosition(center);
            lastCity.setZoom((int) host.activity.getMapView().getZoomLevel());
        }
        
        CityInfo selected = selectedCity;
        int cityId = MapEngine.CITY_ID_DEFAULT;
        if (current != null) {
            cityId = current.getId();
        }
        int appCityId = defaultCity.getId();
        int lastCityId = lastCity.getId();
        if (selected != null) {
            appCityId = selected.getId();
        } else {
            selected = defaultCity;
        }
        
        // The current city is kept only when tips are shown and its id equals the selected or
        // default city id; otherwise it is dropped.
        if (current == null || cityId != appCityId || !showTips) {
            current = null;
        }
        
        if (current == null) {
            // Fallback example: no selection, default city id 1, lastCity id 1 gives lastCity with
            // its saved view; lastCity id 2 gives the default city.
            if (appCityId != lastCityId) {
                current = selected;
            } else {
                current = lastCity;
            }
        }
        
        // For the same city, zoom and center are set separately; for a different city they are set
        // in one call.
        if (current.getId() == lastCity.getId()) {
            host.activity.getMapView().setZoomLevel(current.getZoom());
            host.activity.getMapView().setCenter(current.getPosition());
        } else {
            host.activity.getMapView().setCenter(current.getPosition(), current.getZoom());
        }
        
        // The chosen city is stored through copy(), not as the same reference.
        lastCity = current.copy();
    }

    public Poi buildLocationItem() {
        CityInfo item = AppState.currentCity;
        // Returns null when there is no current city or its position is not valid.
        if (item == null) {
            return null;
        }
        Position position = item.getPosition();
        if (Projection.isValid(position) == false) {
            return null;
        }
        Poi poi = new Poi();
        poi.setName(host.context.getString(R.string.currentLocation));
        poi.setLocation(position);
        return poi;
    }


    public void restoreLastCity() {
        int cityId = host.activity.getMapView().getCenterCityId();
        // 用户拖动了地图，使地图中心与城市不一致， 更新地图中心与缩放级别到上一个城市
        if (lastCity.getId() != cityId) {
            host.activity.getMapView().setCenter(lastCity.getPosition(), lastCity.getZoom());
        } else {
            // 如果缩放级别等 改变了，保存参数
            lastCity.setPosition(host.activity.getMapView().getCenterPosition());
            lastCity.setZoom((int) host.activity.getMapView().getZoomLevel());
        }
        // The map is refreshed in both branches.
        host.activity.getMapView().refreshMap();
    }
}
