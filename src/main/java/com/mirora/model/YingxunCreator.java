/*
 * Rebuilds Yingxun objects from a Parcel and allocates typed Yingxun arrays, as Parcelable
 * unpacking needs.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class YingxunCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        return new Yingxun(source);
    }

    @Override
    public final Object[] newArray(int size) {

        return new Yingxun[size];
    }
}
