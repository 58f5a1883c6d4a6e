/*
 * Rebuilds Zhanlan objects from a Parcel and allocates typed Zhanlan arrays, as Parcelable
 * unpacking needs.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ZhanlanCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        return new Zhanlan(source);
    }

    @Override
    public final Object[] newArray(int size) {

        return new Zhanlan[size];
    }
}
