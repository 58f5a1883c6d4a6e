package com.mirora.model;

import com.mirora.Preferences;
import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;

/**
 * A hotel order as the app stores it after booking. It keeps its fields in its bundle, which is
 * what the order store saves. Keys: 0 order id, 1 order time, 2 hotel POI id, 3 hotel name, 4
 * address, 5/6 position, 7 city name, 8 room name, 9 room count, 10 total fee, 11 vendor id, 12
 * cancel deadline (the latest arrival time), 13 check-in, 14 check-out, 15 nights, 16 guest names,
 * 17 contact mobile, 18 hotel telephone, 19 state, 20 time of the last state update.
 */
public final class HotelOrder extends ResponseParser {

    private String id;
    private long orderTime;
    private String poiId;
    private String hotelName;
    private String hotelAddress;
    private Position position;
    private String cityName;
    private double totalFee;
    private long vendorId;
    private long cancelDeadline;
    private long checkInTime;
    private long checkOutTime;
    private String guestName;
    private String mobileNum;
    private String hotelTel;
    private int state;
    private long stateUpdateTime;

    public HotelOrder(Bundle2 response) {
        super(response);
        id = getStringValue((byte) 0);
        orderTime = getLongValue((byte) 1);
        poiId = getStringValue((byte) 2);
        hotelName = getStringValue((byte) 3);
        hotelAddress = getStringValue((byte) 4);
        position = getPosition((byte) 5, (byte) 6);
        cityName = getStringValue((byte) 7);
        totalFee = getDouble((byte) 10);
        vendorId = getLongValue((byte) 11);
        cancelDeadline = getLongValue((byte) 12);
        checkInTime = getLongValue((byte) 13);
        checkOutTime = getLongValue((byte) 14);
        guestName = getStringValue((byte) 16);
        mobileNum = getStringValue((byte) 17);
        hotelTel = getStringValue((byte) 18);
        state = (int) getLongValue((byte) 19);
        stateUpdateTime = getLongValue((byte) 20);
    }

    /**
     * A new order in state 0, as the booking page makes it from a successful order reply.
     */
    public HotelOrder(String id, long orderTime, String poiId, String hotelName, String hotelAddress,
            Position position, String cityName, String roomName, long roomCount, double totalFee,
            long vendorId, long cancelDeadline, long checkInTime, long checkOutTime, int nightCount,
            String guestName, String mobileNum, String hotelTel) {
        this(toBundle(id, orderTime, poiId, hotelName, hotelAddress, position, cityName, roomName,
                roomCount, totalFee, vendorId, cancelDeadline, checkInTime, checkOutTime, nightCount,
                guestName, mobileNum, hotelTel));
    }

    private static Bundle2 toBundle(String id, long orderTime, String poiId, String hotelName,
            String hotelAddress, Position position, String cityName, String roomName, long roomCount,
            double totalFee, long vendorId, long cancelDeadline, long checkInTime, long checkOutTime,
            int nightCount, String guestName, String mobileNum, String hotelTel) {
        Bundle2 bundle = new Bundle2();
        putString(bundle, (byte) 0, id);
        bundle.put((byte) 1, orderTime);
        putString(bundle, (byte) 2, poiId);
        putString(bundle, (byte) 3, hotelName);
        putString(bundle, (byte) 4, hotelAddress);
        if (position != null) {
            bundle.put((byte) 5, (long) (position.getLongitude() * Preferences.POSITION_SCALE));
            bundle.put((byte) 6, (long) (position.getLatitude() * Preferences.POSITION_SCALE));
        }
        putString(bundle, (byte) 7, cityName);
        putString(bundle, (byte) 8, roomName);
        bundle.put((byte) 9, roomCount);
        bundle.put((byte) 10, totalFee);
        bundle.put((byte) 11, vendorId);
        bundle.put((byte) 12, cancelDeadline);
        bundle.put((byte) 13, checkInTime);
        bundle.put((byte) 14, checkOutTime);
        bundle.put((byte) 15, (long) nightCount);
        putString(bundle, (byte) 16, guestName);
        putString(bundle, (byte) 17, mobileNum);
        putString(bundle, (byte) 18, hotelTel);
        bundle.put((byte) 19, 0L);
        bundle.put((byte) 20, 0L);
        return bundle;
    }

    private static void putString(Bundle2 bundle, byte key, String value) {
        if (value != null) {
            bundle.put(key, value);
        }
    }

    public String getId() {
        return id;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getCityName() {
        return cityName;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public long getVendorId() {
        return vendorId;
    }

    public long getCancelDeadline() {
        return cancelDeadline;
    }

    public long getCheckInTime() {
        return checkInTime;
    }

    public long getCheckOutTime() {
        return checkOutTime;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getHotelTel() {
        return hotelTel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        response.put((byte) 19, (long) state);
    }

    public long getStateUpdateTime() {
        return stateUpdateTime;
    }

    public void setStateUpdateTime(long stateUpdateTime) {
        this.stateUpdateTime = stateUpdateTime;
        response.put((byte) 20, stateUpdateTime);
    }

    /**
     * The hotel as a Poi, for the map and call actions.
     */
    public Poi getPoi() {
        Poi poi = new Poi();
        poi.setUuid(poiId);
        poi.setName(hotelName);
        poi.setLocation(position);
        return poi;
    }
}
