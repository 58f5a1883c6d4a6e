/*
 * Parcelable creator that rebuilds DiscoverCategory objects from a Parcel. It also supplies typed
 * DiscoverCategory arrays of the requested size, as the Android Parcelable contract requires.
 */
package com.mirora.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DiscoverCategoryCreator implements Parcelable.Creator {

        @Override
        public Object createFromParcel(Parcel source) {
            return new DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory[size];
        }
    }
