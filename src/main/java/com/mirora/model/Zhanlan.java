package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;

/**
 * An exhibition (展览). Keys: 0 id, 1 name, 4 picture, 5 description, 7 time, 8 price, 10 venue name,
 * 11 address, 12 distance text, 15/16 venue position, 18 rating, 25 comment.
 */
public final class Zhanlan extends StoreItem implements Parcelable {

    public static ResponseFactory FACTORY = new ZhanlanFactory();

    public static final Parcelable.Creator CREATOR = new ZhanlanCreator();

    private String uid;
    private String name;
    private TKDrawable picture;
    private String description;
    private String timeInfo;
    private String price;
    private String placeName;
    private String address;
    private String distance;
    private Position position;
    private long rating;
    private String comment;
    private Poi poi;

    public Zhanlan(Bundle2 response) {
        super(response);
        setResponse(response, true);
    }

    public Zhanlan(Parcel source) {
        this(ParcelBundle.read(source));
    }

    /**
     * With reset, a key missing from the bundle clears its field; without it the field keeps its
     * value, so a detail answer merges into the item from the list.
     */
    @Override
    public void setResponse(Bundle2 response, boolean reset) {
        super.setResponse(response, reset);
        uid = getString((byte) 0, reset ? null : uid);
        name = getString((byte) 1, reset ? null : name);
        picture = (TKDrawable) getObject((byte) 4, TKDrawable.FACTORY, reset ? null : picture);
        description = getString((byte) 5, reset ? null : description);
        timeInfo = getString((byte) 7, reset ? null : timeInfo);
        price = getString((byte) 8, reset ? null : price);
        placeName = getString((byte) 10, reset ? null : placeName);
        address = getString((byte) 11, reset ? null : address);
        distance = getString((byte) 12, reset ? null : distance);
        position = getPosition((byte) 15, (byte) 16, reset ? null : position);
        rating = getLong((byte) 18, reset ? 0 : rating);
        comment = getString((byte) 25, reset ? null : comment);
        poi = null;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public TKDrawable getPicture() {
        return picture;
    }

    public String getDescription() {
        return description;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public String getPrice() {
        return price;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public Position getPosition() {
        return position;
    }

    public long getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    /**
     * The venue as a Poi named after the place, at its position; made once per parse.
     */
    public Poi getPoi() {
        if (poi == null) {
            poi = new Poi();
            poi.setName(placeName);
            poi.setLocation(position);
        }
        return poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelBundle.write(dest, response);
    }
}
