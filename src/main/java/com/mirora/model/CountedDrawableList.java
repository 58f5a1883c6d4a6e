/*
 * Parses a bundle into a count (key 0, zero as fallback) and a list of HotelTKDrawable entries
 * (key 1, null as fallback), and exposes the list.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class CountedDrawableList extends ResponseParser {
    
    private long count;
    private List<Hotel.HotelTKDrawable> drawables;
    public CountedDrawableList(Bundle2 r) {
        super(r);
        count = getLong((byte) 0, 0L);
        drawables = getList((byte) 1, Hotel.HotelTKDrawable.FACTORY, null);
    }
    public final List<Hotel.HotelTKDrawable> getDrawables() {
        return drawables;
    }
    
}
