/*
 * Rebuilds Yingxun.Changci objects from a Parcel and allocates typed Changci arrays, as Parcelable
 * unpacking needs.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChangciCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        return new Yingxun.Changci(source);
    }

    @Override
    public final Object[] newArray(int size) {

        return new Yingxun.Changci[size];
    }
}
