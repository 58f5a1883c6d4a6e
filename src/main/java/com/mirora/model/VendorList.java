/*
 * Base record of HotelVendor entries from key 2, read in a field initializer that runs after
 * super(r) has set the bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class VendorList extends BaseRecord {
    private List<HotelVendor> vendors = getList((byte) 2, HotelVendor.FACTORY);

    public VendorList(Bundle2 r) {
        super(r);
    }

    public final List<HotelVendor> getVendors() {
        return vendors;
    }
}
