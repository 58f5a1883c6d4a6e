/*
 * Parcelable creator that rebuilds Dianying objects from a Parcel and allocates typed Dianying
 * arrays for Android's parcel framework.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DianyingCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Dianying[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Dianying(source);
    }

}
