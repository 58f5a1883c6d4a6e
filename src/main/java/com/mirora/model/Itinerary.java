/*
 * Holds one parsed route answer. The bundle constructor reads a mode, a title and a subtitle, then
 * fills one of two shapes. Mode 1 gives a list of route segments, each tagged with the caller's
 * type, with the title naming each start POI and the subtitle naming each end POI. Any other mode
 * gives two stop lists instead. Setting the origin or destination later pushes that POI onto the
 * start or end of every parsed segment. The no-argument constructor leaves every list and POI null
 * with mode 0.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.Iterator;
import java.util.List;

public final class Itinerary extends ResponseParser {

    private Poi origin;

    private Poi destination;

    private List segments;

    private int mode;

    private String title;

    private String subtitle;

    private List stops;

    private List alternatives;

    public Itinerary() {
        mode = 0;
    }

    /**
     * The type is copied onto every segment; RouteSegment uses it later to choose step codes and
     * its storage action.
     */
    public Itinerary(Bundle2 resp, int type) {
        super(resp);

        mode = (int)getLongValue((byte) 0);
        title = getStringValue((byte) 1);
        subtitle = getStringValue((byte) 2);

        // Only mode 1 fills segments. Any other mode fills stops and alternatives instead, so the
        // unused pair stays null.
        if (1 == mode) {
            segments = getList((byte) 16, RouteSegment.factory);
            if (segments != null) {
                int count = segments.size();
                for (int i = 0; i < count; i++) {
                    RouteSegment s = (RouteSegment) segments.get(i);
                    s.setType(type);
                    // Each POI parsed with the segment is renamed here, overwriting any name that
                    // came in its own bundle.
                    Poi poi = s.getStart();
                    if (poi != null)
                        poi.setName(title);
                    poi = s.getEnd();
                    if (poi != null)
                        poi.setName(subtitle);
                }
            }
        }
        else {
            stops = getList((byte) 32, Stop.factory);
            alternatives = getList((byte) 33, Stop.factory);
        }

    }

    public final Poi getOrigin() {
        return origin;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setOrigin(Poi origin) {
        this.origin = origin;
        // Every segment is given the same Poi object, so a later change to that Poi shows on all
        // of them. Without segments, only the field is set.
        if (segments != null) {
            RouteSegment segment;
            // The update expression runs after each next(), so each segment in turn gets the
            // origin.
            for (Iterator it = segments.iterator(); it.hasNext(); segment.setStart(origin)) {
                segment = (RouteSegment)it.next();
            }

        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSegments(List segments) {
        this.segments = segments;
    }

    public final Poi getDestination() {
        return destination;
    }

    public final void setDestination(Poi destination) {
        this.destination = destination;
        if (segments != null) {
            RouteSegment s;
            for (Iterator it = segments.iterator(); it.hasNext(); s.setEnd(destination))
                s = (RouteSegment)it.next();

        }
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final int getMode() {
        return mode;
    }

    public final List<RouteSegment> getSegments() {
        return segments;
    }

    public final List getStops() {
        return stops;
    }

    public final List getAlternatives() {
        return alternatives;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }
}
