package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * The vendor's answer for one room over the chosen dates. Keys: 2 rooms left, 3 least and 4 most
 * rooms per order, 5 price per room, 6 prepay per room, 7 guest type, 8 the packages.
 */
public final class RoomRatePlan extends FilterData {

    private long roomCount;
    private long minRoomCount;
    private long maxRoomCount;
    private double price;
    private double prepayPrice;
    private String guestType;
    private PackageList packageList;

    public RoomRatePlan(Bundle2 response) {
        super(response);
        roomCount = getLongValue((byte) 2);
        minRoomCount = getLongValue((byte) 3);
        maxRoomCount = getLongValue((byte) 4);
        price = getDouble((byte) 5);
        prepayPrice = getDouble((byte) 6);
        guestType = getStringValue((byte) 7);
        // An absent package bundle gives an empty list, so the booking page falls back to its
        // default package.
        packageList = new PackageList(response.containsKey((byte) 8) ? response.getBundle((byte) 8)
                : new Bundle2());
    }

    public long getRoomCount() {
        return roomCount;
    }

    public long getMinRoomCount() {
        return minRoomCount;
    }

    public long getMaxRoomCount() {
        return maxRoomCount;
    }

    public double getPrice() {
        return price;
    }

    public double getPrepayPrice() {
        return prepayPrice;
    }

    public String getGuestType() {
        return guestType;
    }

    public PackageList getPackageList() {
        return packageList;
    }
}
