/*
 * Measures a distance by tapping points on the map. Each point is an overlay in the MEASURE_KEY
 * content, and the route through them is the polyline shape "measure_distance". The polyline is
 * rebuilt whenever a point is added or removed. The running total is written into the newest
 * overlay's name, and that overlay is shown through showPoiOverlay. saveState records the map
 * mode, the visibility of the locate button and location view, and any open info window overlay.
 * attachToBar switches the map into measure mode, and hide clears the measurement and restores the
 * recorded values.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.map.projection.Projection;
import com.a.render.AnchorMode;
import com.a.render.ContentType;
import com.a.render.CoordinateMode;
import com.a.render.Overlay;
import com.a.render.Polyline;
import com.a.render.Shape;
import com.a.render.Sprite;
import com.a.render.Style;
import com.a.render.TextBubble;
import com.app.AppState;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.MapView;
import com.mirora.ui.BaseContentView;
import com.mirora.util.RouteTextFormatter;

import java.util.ArrayList;
import java.util.List;

public final class MeasureDistanceFragment extends BaseContentView implements View.OnClickListener {

    /**
     * Values recorded by saveState and put back by hide; if saveState never ran, the mode and
     * overlay are null and both visibilities are 0.
     */
    private Overlay savedOverlay;
    private MapMode savedMode;
    private int savedRightVisibility;
    private int savedLeftVisibility;

    private MapView mapView;

    /**
     * Overlay that currently carries the total distance; attachToBar shows it again when it is
     * non-null.
     */
    private Overlay measureOverlay;

    public MeasureDistanceFragment(Sphinx sphinx) {
        super(sphinx);

        mapView = sphinx.getMapView();
    }

    /**
     * Removes the newest point and returns true if points remain. Any exception is caught and the
     * result stays false.
     */
    private boolean removeLastPoint() {
        boolean flag = false;
        String contentTypeKey = ContentType.MEASURE_KEY;
        try {
            if (mapView.getContent(contentTypeKey) != null) {
                ContentType contentType = mapView.getContent(contentTypeKey);
                contentType.setCount(contentType.getCount() - 1);
                // When the last point goes, the content, the line and the info window are all
                // removed, and the method returns false.
                if (contentType.getCount() == 0) {
                    mapView.deleteContent(contentTypeKey);
                    mapView.deleteShape("measure_distance");
                    mapView.getInfoWindow().setVisible(false);
                    mapView.refreshMap();
                    measureOverlay = null;
                } else {
                    // The last position is dropped from the polyline's list, and that list is used
                    // to build a replacement shape under the same name.
                    List<Position> positions = ((Polyline) mapView.getShape("measure_distance")).getPositions();
                    positions.remove(positions.size() - 1);
                    mapView.deleteShape("measure_distance");
                    Polyline line = new Polyline(positions, "measure_distance");
                    mapView.addShape(line);

                    // Total is the sum of consecutive segment lengths. Points A, B, C with 120 m
                    // and 80 m segments give 200; after removing C the total is 120, and it is
                    // written on the overlay at the new last index.
                    int totalDistance = 0;
                    Position lastPoint = null;
                    for(Position point: positions) {
                        if (lastPoint != null) {
                            totalDistance += Position.distanceMeters(lastPoint, point);
                        }
                        lastPoint = point;
                    }
                    Overlay measureOverlay = contentType.getOverlay(contentType.getCount() -1);
                    measureOverlay.setName(RouteTextFormatter.formatDistance(context, totalDistance));
                    this.measureOverlay = measureOverlay;
                    // The map is refreshed here only when showPoiOverlay returns false.
                    if (activity.showPoiOverlay(measureOverlay) == false) {
                        mapView.refreshMap();
                    }
                    flag = true;
                }
            }
        }catch (Exception e) {
        }
        return flag;
    }

    private void clearMeasure() {
        mapView.deleteContent(ContentType.MEASURE_KEY);
        mapView.deleteShape("measure_distance");
        measureOverlay = null;
        mapView.getInfoWindow().setVisible(false);
        mapView.refreshMap();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView  = (View) this.inflater.inflate(R.layout.popup, container, false);
        return contentView;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        statsTag = "FH";
    }


    /**
     * Appends a point and relabels the total, returning true on success; any exception is caught
     * and leaves the result false.
     */
    public boolean addPoint(Position position) {
        boolean flag = false;
        String contentTypeKey = ContentType.MEASURE_KEY;
        ContentType contentType = mapView.getContent(contentTypeKey);
        try {
            Sprite icon = Sprite.load(context.getResources(), R.drawable.measure, 4);
            Style style = new Style(AnchorMode.SCREEN, CoordinateMode.SCREEN);
            Overlay measureOverlay = new Overlay(position, icon, null, style);
            // Tags the overlay's data with MapMode.MEASURE_DISTANCE.
            measureOverlay.setData(MapMode.MEASURE_DISTANCE);
            contentType = mapView.getContent(contentTypeKey);
            Shape shape = mapView.getShape("measure_distance");
            List<Position> positions;
            // For the first point the content and a one-point polyline are created, so the total
            // is 0; later points are appended to the existing polyline's list and the shape is
            // rebuilt.
            if (contentType == null) {
                contentType = new ContentType(contentTypeKey);
                mapView.addContent(contentType);
                positions = new ArrayList<Position>();
                positions.add(position);
                Polyline line = new Polyline(positions, "measure_distance");
                mapView.addShape(line);
            } else {
                positions = ((Polyline) shape).getPositions();
                positions.add(position);
                mapView.deleteShape("measure_distance");
                Polyline line = new Polyline(positions, "measure_distance");
                mapView.addShape(line);
            }
            contentType.addOverlay(measureOverlay);
            
            int totalDistance = 0;
            Position lastPoint = null;
            for(Position point: positions) {
                if (lastPoint != null) {
                    totalDistance += Position.distanceMeters(lastPoint, point);
                }
                lastPoint = point;
            }
            measureOverlay.setName(RouteTextFormatter.formatDistance(context, totalDistance));
            this.measureOverlay = measureOverlay;
            if (activity.showPoiOverlay(measureOverlay) == false) {
                mapView.refreshMap();
            }
            flag = true;
        }catch (Exception e) {
        }
        return flag;
    }

    @Override
    public void hide() {
        super.hide();

        clearMeasure();

        activity.setMapMode(savedMode);
        activity.getLocateButton().setVisibility(savedRightVisibility);
        activity.getLocationView().setVisibility(savedLeftVisibility);
        activity.showPoiOverlay(savedOverlay);
    }
    
    @Override
    public void dismissPopup() {
        super.dismissPopup();
    }

    @Override
    public void attachToBar() {
        super.attachToBar();
        
        // The map's touch is turned off while the popup is attached.
        activity.getMapView().setTouchEnabled(false);
        
        titleView.setText(R.string.popup_title_measure_distance);

        contentView.setOnTouchListener(null);
        
        extraButton.setText(R.string.remove);
        extraButton.setVisibility(View.VISIBLE);
        extraButton.setOnClickListener(this);
        extraButton.setBackgroundResource(R.drawable.btn_bg);
        
        rightButton.setText(R.string.done);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.btn_bg);

        activity.setTopPadding(Projection.dipToPixels(AppState.displayMetrics.density, 18));
        activity.getLocateButton().setVisibility(View.INVISIBLE);
        activity.getLocationView().setVisibility(View.INVISIBLE);
        activity.setMapMode(MapMode.MEASURE_DISTANCE);
        // When a measurement is already in progress, its distance bubble is shown again; otherwise
        // any info window is hidden.
        if (measureOverlay != null) {
            activity.showPoiOverlay(measureOverlay);
        } else {
            mapView.getInfoWindow().setVisible(false);
            mapView.refreshMap();
        }
    }

    /**
     * Does nothing when the map is already in measure mode, so entering again does not overwrite
     * the values saved before the first entry.
     */
    public void saveState() {
        MapMode mapMode = activity.getMapMode();
        if (mapMode != MapMode.MEASURE_DISTANCE) {
            savedRightVisibility = activity.getLocateButton().getVisibility();
            savedLeftVisibility = activity.getLocationView().getVisibility();
            MapView mapView = activity.getMapView();
            TextBubble textBubble = mapView.getInfoWindow();
            // A visible info window is hidden and its overlay kept, so hide can show it again
            // later.
            if (textBubble.isVisible()) {
                savedOverlay = textBubble.getOverlay();
                textBubble.setVisible(false);
                mapView.refreshMap();
            } else {
                savedOverlay = null;
            }
            measureOverlay = null;
            savedMode = mapMode;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除最后一个测量点
            case R.id.extra_btn:
                stats.logArgs(statsTag+"BA");
                removeLastPoint();
                break;
            // 清除测量历史点
            case R.id.right_btn:
                stats.logArgs(statsTag+"BB");
                clearMeasure();
                break;
            default: 
                break;
        }
    }
}
