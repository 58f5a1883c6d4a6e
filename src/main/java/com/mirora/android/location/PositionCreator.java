package com.mirora.android.location;

import android.os.Parcel;

/**
 * Parcelable factory exposed as Position.CREATOR; it rebuilds through the Parcel constructor.
 */
final class PositionCreator
 implements android.os.Parcelable.Creator
{

 PositionCreator()
 {
 }

 public final Object createFromParcel(Parcel parcel)
 {
     return new Position(parcel);
 }

 public final Object[] newArray(int i)
 {
     return new Position[i];
 }
}
