package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * The answer to a bus search. Keys: 0 type (0 nothing found, 1 lines, 2 stops, 3 city not
 * supported), 1 total number of results on the server, 2 the lines of this page, 3 the stops of
 * this page.
 */
public final class BuslineResult extends ResponseParser {

    private int type;
    private int totalCount;
    private List buslines;
    private List stops;

    public BuslineResult() {
    }

    public BuslineResult(Bundle2 response) {
        super(response);
        type = (int) getLongValue((byte) 0);
        totalCount = (int) getLongValue((byte) 1);
        buslines = getList((byte) 2, Busline.factory);
        stops = getList((byte) 3, Stop.factory);
    }

    public int getType() {
        return type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List getBuslines() {
        return buslines;
    }

    /**
     * Makes this a complete line result holding just these lines, as for a stored favourite.
     */
    public void setBuslines(List buslines) {
        this.buslines = buslines;
        type = 1;
        totalCount = buslines != null ? buslines.size() : 0;
    }

    public List getStops() {
        return stops;
    }
}
