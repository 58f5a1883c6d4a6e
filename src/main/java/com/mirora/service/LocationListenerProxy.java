/*
 * Sends listener callbacks to a remote LocationListenerStub as one-way transactions. Each method
 * writes the listener's interface token and its arguments into one Parcel and transacts with
 * FLAG_ONEWAY. The codes are 1 for onLocationChanged, 2 for onStatusChanged, 3 for
 * onProviderEnabled and 4 for onProviderDisabled. The write order in each method is the read order
 * in LocationListenerStub.onTransact, so the two must change together. The parcel is recycled in
 * finally even if transact throws.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ILocationListener的proxy类，提供跨进程的单向调用
 */
final class LocationListenerProxy implements ILocationListener {

    private IBinder binder;

    LocationListenerProxy(IBinder paramIBinder) {
        this.binder = paramIBinder;
    }

    @Override
    public final void onLocationChanged(Location location) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationListener");
            // A 1 or 0 flag precedes the Location so the stub knows whether to unparcel one or
            // pass null.
            if (location != null) {
                data.writeInt(1);
                location.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // There is no reply parcel. The call returns without
            // waiting, and exceptions thrown by the listener are not reported back.
            binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void onProviderEnabled(String paramString) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationListener");
            data.writeString(paramString);
            binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
            throws RemoteException {
        Parcel localParcel = Parcel.obtain();
        try {
            localParcel.writeInterfaceToken("com.mirora.service.ILocationListener");
            // Written as provider string, status int, presence flag, then the Bundle when there is
            // one; the stub reads them back in that order.
            localParcel.writeString(paramString);
            localParcel.writeInt(paramInt);
            if (paramBundle != null) {
                localParcel.writeInt(1);
                paramBundle.writeToParcel(localParcel, 0);
            } else {
                localParcel.writeInt(0);
            }
            binder.transact(2, localParcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            localParcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
    
    @Override
    public final void onProviderDisabled(String paramString) throws RemoteException {
        Parcel localParcel = Parcel.obtain();
        try {
            localParcel.writeInterfaceToken("com.mirora.service.ILocationListener");
            localParcel.writeString(paramString);
            binder.transact(4, localParcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            localParcel.recycle();
        }
    }
}
