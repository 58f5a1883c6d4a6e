package com.mirora.model;

import com.mirora.Preferences;
import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a route segment: a walk or drive along a road (type 1) or a ride on a line (type 2).
 * Keys: 0 type, 1 name (the road, or the line with its aliases), 2 mode label, 3 flag, 4 distance
 * in metres, 5 turn action, 6 walk flag, 7 enter action, 8 boarding station, 9 alighting
 * station, 10 station offset, 11 direction, 12 transfer flag, 13 walk hint, 14 level, 15 the
 * path as a list of points (keys 0/1 each).
 */
public final class RouteStep extends ResponseParser {

    public static ResponseFactory factory = new RouteStepFactory();

    String name;

    String label;

    int flag;

    private int type;
    private int distance;
    private String turnAction;
    private int walkFlag;
    private int enterAction;
    private String startStation;
    private String endStation;
    private int stationOffset;
    private String direction;
    private int transferFlag;
    private String walkHint;
    private int level;
    private List<Position> positions;

    public RouteStep(Bundle2 response) {
        super(response);
        type = (int) getLongValue((byte) 0);
        name = getString((byte) 1, "");
        label = getStringValue((byte) 2);
        flag = (int) getLongValue((byte) 3);
        distance = (int) getLongValue((byte) 4);
        turnAction = getStringValue((byte) 5);
        walkFlag = (int) getLongValue((byte) 6);
        enterAction = (int) getLongValue((byte) 7);
        startStation = getStringValue((byte) 8);
        endStation = getStringValue((byte) 9);
        stationOffset = (int) getLongValue((byte) 10);
        direction = getStringValue((byte) 11);
        transferFlag = (int) getLongValue((byte) 12);
        walkHint = getStringValue((byte) 13);
        level = (int) getLongValue((byte) 14);
        positions = new ArrayList<Position>();
        if (response.containsKey((byte) 15)) {
            DataList points = response.getList((byte) 15);
            for (int i = 0; i < points.size(); i++) {
                Bundle2 point = (Bundle2) points.get(i);
                positions.add(new Position((double) point.getLong((byte) 1) / Preferences.POSITION_SCALE,
                        (double) point.getLong((byte) 0) / Preferences.POSITION_SCALE));
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The road walked or driven along, or for a ride the line, e.g. "M(别名x,y)".
     */
    public String getName() {
        return name;
    }

    public int getDistance() {
        return distance;
    }

    public String getTurnAction() {
        return turnAction;
    }

    public int getWalkFlag() {
        return walkFlag;
    }

    public int getEnterAction() {
        return enterAction;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public int getStationOffset() {
        return stationOffset;
    }

    public String getDirection() {
        return direction;
    }

    public int getTransferFlag() {
        return transferFlag;
    }

    public String getWalkHint() {
        return walkHint;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The points of the step's path, first to last; empty when the answer had none.
     */
    public List<Position> getPositions() {
        return positions;
    }
}
