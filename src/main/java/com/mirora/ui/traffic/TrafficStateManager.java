/*
 * Creates the four page states and applies each state's layout to the route-search page. Every
 * state's onEnter ends by calling applyState with its own id, so the layout changes here run after
 * the state's own changes. The states reach the page through this manager's host field.
 */
package com.mirora.ui.traffic;

import android.view.View;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.MapMode;

public final class TrafficStateManager {
    private static String TAG = "TrafficQueryStateHelper";
    RouteSearchFragment host;
    
    public TrafficStateManager(RouteSearchFragment host) {
        this.host = host;
    }
    
    /**
     * Each create call returns a new instance bound to this manager.
     */
    public NormalState createNormalState() {
        return new NormalState(this);
    }
    
    public InputState createInputState() {
        return new InputState(this);
    }

    public SelectPointState createSelectPointState() {
        return new SelectPointState(this);
    }

    public MapState createMapState() {
        return new MapState(this);
    }

    
    /**
     * 应用状态到当前页面
     * @param newState 新状态
     */
    public void applyState(TrafficStateId newState) {
        switch (newState) {
            case Normal:
                // Normal clears all point fields and recenters the map before arranging the panel.
                host.activity.resetMapTools();
                host.activity.setMapMode(MapMode.LONG_CLICK);
                host.clearAllFields();
                host.updateMapCenter();
                
                host.currentPanel().setVisibility(View.VISIBLE);
                host.startPanelDivider.setVisibility(View.VISIBLE);
                host.endPanelDivider.setVisibility(View.GONE);
                host.nextButton.setVisibility(View.GONE);
                host.dialogLayout.setVisibility(View.GONE);
                // The panel height is 182 dp, converted to pixels with the screen density.
                int pixels = Projection.dipToPixels(AppState.displayMetrics.density, 182.0F);
                host.activity.setPanelHeight(pixels);
                break;

            case Input:
                host.activity.resetMapTools();
                host.activity.setMapMode(MapMode.NORMAL);
                host.dialogLayout.setVisibility(View.VISIBLE);
                // Input hides the title bar; no other case here sets it back to visible.
                host.activity.getTitleBar().setVisibility(View.GONE);
                host.startPanelDivider.setVisibility(View.GONE);
                host.endPanelDivider.setVisibility(View.VISIBLE);
                host.nextButton.setVisibility(View.VISIBLE);
                host.currentPanel().setVisibility(View.VISIBLE);
                break;

            case SelectPoint:
                host.currentPanel().setVisibility(View.GONE);
                host.startPanelDivider.setVisibility(View.VISIBLE);
                host.endPanelDivider.setVisibility(View.GONE);
                // SelectPoint collapses the navigator; NormalState.onEnter expands it again.
                host.navigator.collapse();
                host.dialogLayout.setVisibility(View.GONE);
                host.activity.getOverlayContainer().setPadding(0, 0, 0, 0);
                // The panel shrinks to 38 dp, converted to pixels with the screen density.
                int pointPixels = Projection.dipToPixels(AppState.displayMetrics.density, 38.0F);
                host.activity.setPanelHeight(pointPixels);
                break;

            case Map:
                host.activity.setMapMode(MapMode.LONG_CLICK);
                // Map clears the tab selection and disables both search buttons. MapState.onEnter
                // saved the checked tab first, and NormalState restores it later.
                host.modeGroup.clearCheck();
                host.dialogLayout.setVisibility(View.GONE);
                host.nextButton.setVisibility(View.VISIBLE);
                RouteSearchFragment.disableButton(host.searchRouteButton);
                RouteSearchFragment.disableButton(host.searchButton);
                host.currentPanel().setVisibility(View.GONE);
                // The panel height is 78 dp, converted to pixels with the screen density.
                int pixels2 = Projection.dipToPixels(AppState.displayMetrics.density, 78.0F);
                host.activity.setPanelHeight(pixels2);
                break;

            // Any other id changes nothing.
            default:
                break;
        }
    }
}
