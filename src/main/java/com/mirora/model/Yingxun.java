package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * A cinema's showings of one film (影讯). Keys: 0x20 id, 0x25 description, 0x26 name, 0x27
 * address, 0x28 telephone, 0x29/0x2a position, 0x2b distance text, 0x2c the showings (Changci).
 * The selected option (0, or the day flag 1, 2 or 4) picks which showings are listed.
 */
public final class Yingxun extends StoreItem implements Parcelable {

    public static ResponseFactory FACTORY = new YingxunFactory();

    public static final Parcelable.Creator CREATOR = new YingxunCreator();

    private String uid;
    private String description;
    private String name;
    private String address;
    private String telephone;
    private Position position;
    private String distance;
    private List<Changci> changciList;

    private int changciOption = 0;

    public Yingxun(Bundle2 response) {
        super(response);
        uid = getStringValue((byte) 0x20);
        description = getStringValue((byte) 0x25);
        name = getStringValue((byte) 0x26);
        address = getStringValue((byte) 0x27);
        telephone = getStringValue((byte) 0x28);
        position = getPosition((byte) 0x29, (byte) 0x2a);
        distance = getStringValue((byte) 0x2b);
        changciList = getList((byte) 0x2c, Changci.FACTORY);
    }

    public Yingxun(Parcel source) {
        this(ParcelBundle.read(source));
    }

    public String getUid() {
        return uid;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public Position getPosition() {
        return position;
    }

    public String getDistance() {
        return distance;
    }

    public List<Changci> getChangciList() {
        return changciList;
    }

    public int getChangciOption() {
        return changciOption;
    }

    public void setChangciOption(int changciOption) {
        this.changciOption = changciOption;
    }

    public int getFirstOptionCount() {
        return countFlag(1);
    }

    public int getSecondOptionCount() {
        return countFlag(2);
    }

    public int getThirdOptionCount() {
        return countFlag(4);
    }

    private int countFlag(long flag) {
        int count = 0;
        if (changciList != null) {
            for (Changci changci : changciList) {
                if ((changci.getFlags() & flag) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The cinema as a Poi, with its name and position.
     */
    @Override
    public Poi createDetail() {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLocation(position);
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

    /**
     * One showing (场次). Keys: 0 time, 1 version (e.g. 3D), 2 flags: the day bits 1, 2 and 4, and
     * 0x100 for a showing listed in the highlight colour.
     */
    public static final class Changci extends ResponseParser implements Parcelable {

        public static ResponseFactory FACTORY = new ChangciFactory();

        public static final Parcelable.Creator CREATOR = new ChangciCreator();

        private String time;
        private String version;
        private long flags;

        public Changci(Bundle2 response) {
            super(response);
            time = getStringValue((byte) 0);
            version = getStringValue((byte) 1);
            flags = getLongValue((byte) 2);
        }

        public Changci(Parcel source) {
            this(ParcelBundle.read(source));
        }

        public String getTime() {
            return time;
        }

        public String getVersion() {
            return version;
        }

        public long getFlags() {
            return flags;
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
}
