package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * One package of a rate plan. Keys: 1 name, 2 package id, 3 guarantee type (1 when the booking
 * must be guaranteed by card), 4 latest arrival time ("yyyy-MM-dd HH:mm:ss").
 */
public final class PackageItem extends ResponseParser {

    public static ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new PackageItem(response);
        }
    };

    private String name;
    private long packageId;
    private long guaranteeType;
    private String arrivalTime;

    public PackageItem(Bundle2 response) {
        super(response);
        name = getStringValue((byte) 1);
        packageId = getLongValue((byte) 2);
        guaranteeType = getLongValue((byte) 3);
        arrivalTime = getStringValue((byte) 4);
    }

    public String getName() {
        return name;
    }

    public long getPackageId() {
        return packageId;
    }

    public long getGuaranteeType() {
        return guaranteeType;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }
}
