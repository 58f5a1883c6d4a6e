/*
 * Requests a route between two Poi endpoints and post-processes the answer. setup stores the
 * endpoints, route type and city, and drops the held route when any of them changed. fillParams
 * turns them into request parameters, and buildCacheKey folds them into a key. translateResponse
 * builds an Itinerary, fills missing endpoint locations from the first segment's steps, removes
 * short steps, copies names the response supplies, and downgrades degenerate routes to mode 0.
 * getNumberText separately renders small integers through digit and unit string arrays.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;

import java.util.ArrayList;
import java.util.List;

public final class RouteRequest extends ResponseData {
    
    private Itinerary route;
    
    private Poi start;
    private Poi end;
    private int routeType;
    
    /**
     * Set when the response renames an endpoint; each setup clears it.
     */
    private boolean positionChanged = false;
    
    public RouteRequest(Context context) {
        super(context, "t", "13");
    }
    
    /**
     * 移除中间类型为1且长度不超过50的步骤
     * @param routeSegment
     * @return 移除的个数
     */
    public static int removeShortSteps(RouteSegment routeSegment) {
        int removeCount = 0;
        // Only type 2 segments are touched, and the loop runs from index 1 to size-2, so the first
        // and last steps always stay. Matches are collected first and removed afterwards, so
        // indexes do not shift during the scan. For example, type 1 steps of 300, 40, 60, 20 and
        // 500 lose the 40 and the 20 and return 2.
        if (routeSegment.getType() == 2) {
            List<RouteStep> deleteRouteStepItems = null;
            for(int i = 1; i < routeSegment.getSteps().size() - 1; i++ ) {
                RouteStep routeStep = routeSegment.getSteps().get(i);
                if (routeStep.getType() == 1 && routeStep.getDistance() <= 50) {
                    if (deleteRouteStepItems == null) {
                        deleteRouteStepItems = new ArrayList<RouteStep>();
                    }
                    deleteRouteStepItems.add(routeStep);
                }
            }
            if (deleteRouteStepItems != null && deleteRouteStepItems.size() > 0) {
                removeCount = deleteRouteStepItems.size();
                for(RouteStep routeStep : deleteRouteStepItems) {
                    if (routeSegment.getSteps().contains(routeStep)) {
                        routeSegment.getSteps().remove(routeStep);
                    }
                }
            }
        }
        
        return removeCount;
    }

    @Override
    protected final void checkRequestParameters() throws MapException {
        // Rejects a cityId below MapEngine.MODE_ACTIVITY_MAIN by throwing MapException.
        if (cityId < MapEngine.MODE_ACTIVITY_MAIN) {
            throw new MapException("c");
        }
    }
    
    public static String getNumberText(Context context, int num) {
        String[] digitalArray = context.getResources().getStringArray(R.array.num_to_str);
        String[] digitalUnit = context.getResources().getStringArray(R.array.num_base_to_str);
        
        String text = "";
        // Values above 99 come back as plain decimal digits. Otherwise each digit, from the ones
        // place up, is looked up in num_to_str and followed by its unit from num_base_to_str, with
        // index 0 for ones and 1 for tens. For example, 35 yields num_to_str[3] +
        // num_base_to_str[1] + num_to_str[5] + num_base_to_str[0]. Zero gives an empty string
        // because the loop never runs.
        if (num > 99) {
            text = String.valueOf(num);
        } else {
            int n = num;
            int i = 0;
            while(n != 0) {
                text = digitalArray[n % 10] + digitalUnit[i] + text;
                n /= 10;
                i++;
            }
            // For 10 to 19 the first character is cut, which is the start of the text for the tens
            // digit one.
            if (num >=10 && num < 20) {
                text = text.substring(1);
            }
        }
        return text;
    }

    public final Itinerary getRoute() {
        return route;
    }

    public final void setup(int mode, Poi fromPoi, Poi toPoi, int routeType, int i, String seg) {
        // equals is called on the new endpoints, so both must be non-null. A changed start, end or
        // route type clears route so an earlier result is not kept.
        if (!fromPoi.equals(start) ||
                !toPoi.equals(end) ||
                routeType != this.routeType) {
            route = null;
        }
        
        this.routeType = routeType;
        
        this.start = fromPoi;
        this.end = toPoi;
        
        // mode is stored as cityId, which checkRequestParameters checks.
        this.cityId = mode;

        this.positionChanged = false;
        
        // 请求内容设置: page i both sends the request and gets the answer; seg is the progress tip.
        setup(mode, i, i, seg);
    }
    
    public final void setRoute(Itinerary route) {
        this.route = route;
    }

    @Override
    protected final void translateResponse(byte[] data) {
        super.translateResponse(data);

        route = new Itinerary(responseBundle, routeType);
        // In mode 1, a start with no location takes the first position of the first step of the
        // first segment; each link of that chain is checked for null and emptiness first.
        if (route != null &&
                route.getMode() == 1 &&
                start.getLocation() == null &&
                route.getSegments() != null && route.getSegments().size() > 0 &&
                route.getSegments().get(0).getSteps() != null &&
                route.getSegments().get(0).getSteps().size() > 0 &&
                route.getSegments().get(0).getSteps().get(0).getPositions() != null &&
                route.getSegments().get(0).getSteps().get(0).getPositions().size() > 0) {

            Position location = route.getSegments().get(0).getSteps().get(0).getPositions().get(0);
            start.setLocation(location);
        }
        // In the same way, an end with no location takes the last position of the last step of the
        // first segment.
        if (route != null &&
                route.getMode() == 1 &&
                end.getLocation() == null &&
                route.getSegments() != null && route.getSegments().size() > 0 &&
                route.getSegments().get(0).getSteps() != null &&
                route.getSegments().get(0).getSteps().size() > 0) {

            List<RouteStep> steps = route.getSegments().get(0).getSteps();
            if (steps != null && steps.size() > 0 &&
                    steps.get(steps.size() - 1).getPositions() != null &&
                    steps.get(steps.size() - 1).getPositions().size() > 0) {
    
                List<Position> routeSteps = steps.get(steps.size() - 1).getPositions();
                Position location = routeSteps.get(routeSteps.size() - 1);
                end.setLocation(location);
            }
        }
        // 移除短步骤
        if (route != null && 
                route.getMode() == 1 && 
                route.getSegments() != null && route.getSegments().size() > 0) {
            
            // Every segment is passed in, but removeShortSteps changes only type 2 segments, and
            // refreshMessage runs only where a step was removed.
            for(RouteSegment routeSegment : route.getSegments()) {
                int removeCount = removeShortSteps(routeSegment);
                
                if (removeCount > 0) {
                    // 删除短步骤后重新拼消息
                    routeSegment.refreshMessage();
                }
            }
        }
        
        // A title or subtitle from the response replaces the start or end name and sets
        // positionChanged.
        if (!TextUtils.isEmpty(route.getTitle())) {
            start.setName(route.getTitle());
            positionChanged = true;
        }

        if (!TextUtils.isEmpty(route.getSubtitle())) {
            end.setName(route.getSubtitle());
            positionChanged = true;
        }

        // The endpoints are attached after locating and renaming, so the route holds their final
        // state.
        route.setOrigin(start);
        route.setDestination(end);
        // Mode drops to 0 when Poi.samePosition finds both endpoints at one place, or when a mode
        // 1 route's first segment is not type 2 and has a total length of 0.
        if (Poi.samePosition(start, end)) {
            route.setMode(0);
        }

        if ((route.getMode() == 1)
                && route.getSegments() != null && route.getSegments().size() > 0
                && (route.getSegments().get(0).getType() != 2
                        && route.getSegments().get(0).getTotalLength() == 0)) {
            route.setMode(0);
        }
    }
    
    @Override
    protected final void fillParams() {
        super.fillParams();
        
        // 起点坐标与名称
        if (Projection.isValid(start.getLocation())) {
            addParameter("sx", String.valueOf(start.getLocation().getLongitude()));
            addParameter("sy", String.valueOf(start.getLocation().getLatitude()));
        }
        String text = start.getName();
        if (!TextUtils.isEmpty(text)) {
            addParameter("sn", text);
        }
        
        // 终点坐标与名称
        if (Projection.isValid(end.getLocation())) {
            addParameter("ex", String.valueOf(end.getLocation().getLongitude()));
            addParameter("ey", String.valueOf(end.getLocation().getLatitude()));
        }
        text = end.getName();
        if (!TextUtils.isEmpty(text)) {
            addParameter("en", text);
        }
        
        // 路线类型转换为请求参数值
        text = "0";
        if (2 == routeType) {
            text = "1";
        } else if (3 == routeType) {
            text = "2";
        } else if (1 == routeType) {
            text = "3";
        }
        
        addParameter("type", text);
        
        // i and s carry the same fixed values on every route request.
        addParameter("i", String.valueOf(0));
        
        addParameter("s", String.valueOf(6));
    }
    
    @Override
    protected final void sendLog() {
        super.sendLog();
        // Adds a route stat line with the current host after the base log.
        String clientLogStat = String.format(Preferences.getRouteStatFormat(), Preferences.getHost());
        logger.logArgs(clientLogStat);
    }

    @Override
    protected final String buildCacheKey() {
        StringBuilder builder = new StringBuilder();
        // The key holds the prefix, the route type, each endpoint's position and name, and dsrc,
        // so each start and end keeps its own route.
        builder.append(cachePrefix).append('@').append(routeType).append('@');
        builder.append(start.getLocation()).append(start.getName()).append('@').append(end.getLocation()).append(end.getName()).append('@');
        // Without dsrc the key ends in @@@; a null location or name is appended as the text
        // "null".
        if (hasParameter("dsrc")) {
            builder.append(getParameter("dsrc"));
        }
        builder.append('@').append('@');
        return builder.toString();
    }

    public final Poi getEnd() {
        return end;
    }
    
    public final Poi getStart() {
        return start;
    }

    public final int getRouteType() {
        return routeType;
    }

    public final boolean isPositionChanged() {
        return positionChanged;
    }
}
