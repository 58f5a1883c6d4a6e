package com.mirora.model;

import com.mirora.android.location.Position;

/**
 * A row of a search suggestion list: type 0 is the clear-history row, 1 a history word with the
 * position it was saved with, 2 a suggested word.
 */
public final class PlaceItem {

    public int type;

    public String text;

    public Position location;

    public PlaceItem() {
        this(0, null, null);
    }

    public PlaceItem(int type, String text) {
        this(type, text, null);
    }

    public PlaceItem(int type, String text, Position location) {
        this.type = type;
        this.text = text;
        this.location = location;
    }

    public PlaceItem copy() {
        return new PlaceItem(type, text, location);
    }

    /**
     * A Poi named after the word, at its position if it has one.
     */
    public Poi toPoi() {
        Poi poi = new Poi();
        poi.setName(text);
        poi.setLocation(location);
        return poi;
    }
}
