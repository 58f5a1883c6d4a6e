package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * One bookable room offer of a hotel. Keys: 0 room type id, 1 room id, 2 hotel id, 3 package id,
 * 4 vendor id, 5 vendor name, 6 room name, 7 subtitle, 8 price text, 9 area, 10 bed type, 11 bed
 * count, 12 breakfast, 13 policy, 14 booking state (0 when full).
 */
public final class HotelRoom extends ResponseParser {

    public static ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new HotelRoom(response);
        }
    };

    private String roomTypeId;
    private String roomId;
    private String hotelId;
    private String packageId;
    private long vendorId;
    private String vendorName;
    private String roomName;
    private String subtitle;
    private String price;
    private String area;
    private String bedType;
    private long bedCount;
    private String breakfast;
    private String policy;
    private long bookingState;

    public HotelRoom(Bundle2 response) {
        super(response);
        roomTypeId = getStringValue((byte) 0);
        roomId = getStringValue((byte) 1);
        hotelId = getStringValue((byte) 2);
        packageId = getStringValue((byte) 3);
        vendorId = getLongValue((byte) 4);
        vendorName = getStringValue((byte) 5);
        roomName = getStringValue((byte) 6);
        subtitle = getStringValue((byte) 7);
        price = getStringValue((byte) 8);
        area = getStringValue((byte) 9);
        bedType = getStringValue((byte) 10);
        bedCount = getLongValue((byte) 11);
        breakfast = getStringValue((byte) 12);
        policy = getStringValue((byte) 13);
        bookingState = getLongValue((byte) 14);
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getPackageId() {
        return packageId;
    }

    public long getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    public String getArea() {
        return area;
    }

    public String getBedType() {
        return bedType;
    }

    public long getBedCount() {
        return bedCount;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public String getPolicy() {
        return policy;
    }

    public long getBookingState() {
        return bookingState;
    }

    /**
     * Marks the room as fully booked once the vendor reports no room left.
     */
    public void setFull() {
        bookingState = 0;
    }
}
