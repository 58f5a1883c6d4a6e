/*
 * Place record parsed from a Bundle2 under byte keys 80 to 92, and stored as a favorite or history
 * item through StoreItem. setResponse copies each field, and createDetail turns the record into a
 * Poi that is cached. Two PlaceInfo objects are equal when their id strings match, and hashCode
 * follows the same id. The static factory builds a PlaceInfo from a bundle through the
 * ResponseFactory interface.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;

public final class PlaceInfo extends StoreItem {

    private long time;

    private String id;

    private String label;

    private String detail;

    private Position position;

    private String address;

    private String phone;

    private String website;

    private String city;

    private String zipCode;

    private String region;
    
    private String shortName;
    
    private Poi poi;

    public PlaceInfo() {
    }

    public PlaceInfo(Bundle2 x) {
        super(x);
        setResponse(x, true);
    }

    @Override
    public final void setResponse(Bundle2 x, boolean create) {
        // With create true, each getter gets null or 0 as its second argument. Otherwise it gets
        // the field's current value.
        super.setResponse(x, create);
        this.id = getString((byte) 80, create ? null : id);
        this.time = getLong((byte) 81, create ? 0 : time);
        this.shortName = getString((byte) 82, create ? null : shortName);
        this.label = getString((byte) 83, create ? null : label);
        this.detail = getString((byte) 84, create ? null : detail);
        this.website = getString((byte) 85, create ? null : website);
        // The position is read from two keys, 86 and 87.
        this.position = getPosition((byte) 86, (byte) 87,
                create ? null : position);
        this.phone = getString((byte) 88, create ? null : phone);
        this.address = getString((byte) 89, create ? null : address);
        this.zipCode = getString((byte) 90, create ? null : zipCode);
        this.city = getString((byte) 91, create ? null : city);
        this.region = getString((byte) 92, create ? null : region);
    }

    public final Position getPosition() {
        return position;
    }

    public final String getAddress() {
        return address;
    }

    public final String getPhone() {
        return phone;
    }

    public final String getCity() {
        return city;
    }

    public final String getRegion() {
        return region;
    }
    
    @Override
    public final Poi createDetail() {
        // Built only once, so a later setResponse call does not change a Poi that was already
        // made.
        if (poi == null) {
            poi = new Poi();
            poi.setName(phone);
            poi.setNote(city);
            poi.setLocation(position);
        }
        return poi;
    }

    @Override
    public final boolean equals(Object o) {
        if(o != null && o instanceof PlaceInfo) {
            PlaceInfo p = (PlaceInfo)o;
            // Null ids are handled: two null ids are equal, and a null id never equals a non-null
            // one.
            return ((p.id == null || p.id.equals(id)) && (p.id != null || p.id == id));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals, so objects with equal ids, including two null ids, hash alike.
        return id != null ? id.hashCode() : 0;
    }

    public static ResponseFactory factory = new PlaceInfoFactory();
}
