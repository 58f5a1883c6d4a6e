package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages of a rate plan, split by room count. Keys: 1 room count limit, 2 packages for
 * orders at or above the limit, 3 packages for orders below it.
 */
public final class PackageList extends ResponseParser {

    private long roomCountLimit;
    private List packagesAboveLimit;
    private List packagesBelowLimit;

    public PackageList(Bundle2 response) {
        super(response);
        roomCountLimit = getLongValue((byte) 1);
        // Never null: the booking page adds a default package to an empty list.
        packagesAboveLimit = getList((byte) 2, PackageItem.FACTORY, new ArrayList());
        packagesBelowLimit = getList((byte) 3, PackageItem.FACTORY, new ArrayList());
    }

    public long getRoomCountLimit() {
        return roomCountLimit;
    }

    public List getPackagesAboveLimit() {
        return packagesAboveLimit;
    }

    public List getPackagesBelowLimit() {
        return packagesBelowLimit;
    }
}
