package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * Named position read from a route answer's stop lists, or a bus stop of a bus search or line
 * with the lines that serve it (key 4).
 */
public final class Stop extends ResponseParser {

    public static ResponseFactory factory = new StopFactory();

    private String name;

    private Position location;

    private List<String> attributes;

    public Stop(Bundle2 resp) {
        super(resp);
        name = resp.getString((byte) 1);
        // Fields 2 and 3 together form the position.
        location = getPosition((byte) 2, (byte) 3);
        if (resp.containsKey((byte) 4)) {
            attributes = resp.getList((byte) 4).toList();
        }
    }

    public Stop(String name, Position location) {
        this.name = name;
        this.location = location;
    }

    public final String getName() {
        return name;
    }

    public final Position getLocation() {
        return location;
    }

    public final List<String> getAttributes() {
        return attributes;
    }

    /**
     * Returns a new Poi on every call, carrying only the name and location.
     */
    public final Poi toGeoPoint() {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLocation(location);
        return poi;
    }

}
