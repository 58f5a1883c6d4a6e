/*
 * Rebuilds Yanchu objects from a Parcel and allocates typed Yanchu arrays, as Parcelable unpacking
 * needs.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class YanchuCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        return new Yanchu(source);
    }

    @Override
    public final Object[] newArray(int size) {

        return new Yanchu[size];
    }
}
