/*
 * Rebuilds DownloadCity objects from a Parcel through the DownloadCity(Parcel) constructor, and
 * allocates typed arrays, as Android Parcelable unmarshalling requires.
 */
package com.mirora.ui.more;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class DownloadCityCreator implements Parcelable.Creator<DownloadCity> {
    @Override
    public final DownloadCity createFromParcel(Parcel source) {
        return new DownloadCity(source);
    }

    @Override
    public final DownloadCity[] newArray(int size) {
        return new DownloadCity[size];
    }
}
