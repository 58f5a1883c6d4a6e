/*
 * Extends FilterResponse with two option groups (keys 2 and 3), an untyped extras list (key 35)
 * and a BuslineResult detail (key 4); each field stays null when its key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class FilterDetailResponse extends FilterResponse{

    private OptionGroup primaryOptions;
    private OptionGroup secondaryOptions;
    private List extras;
    private BuslineResult detail;

    public FilterDetailResponse(Bundle2 r) {
        super(r);
        if(response.containsKey((byte)2)) {
            // The group id passed matches the bundle key, and OptionGroup stamps it on every
            // option as its type code.
            primaryOptions = new OptionGroup(response.getBundle((byte) 2), 2);
        }
        if(response.containsKey((byte)3)) {
            secondaryOptions = new OptionGroup(response.getBundle((byte) 3), 3);
        }
        if (response.containsKey((byte) 35)) {
            extras = response.getList((byte) 35).toList();
        }
        if (response.containsKey((byte)4)) {
            detail = new BuslineResult(response.getBundle((byte) 4));
        }
    }
    
    public final OptionGroup getPrimaryOptions() {
        return primaryOptions;
    }

    public final OptionGroup getSecondaryOptions() {
        return secondaryOptions;
    }
    
    public final List getExtras() {
        return extras;
    }
    
    public final BuslineResult getDetail() {
        return detail;
    }

    /**
     * Drops only the detail; the other parsed fields are kept.
     */
    public final void clearDetail() {
        detail = null;
    }

}
