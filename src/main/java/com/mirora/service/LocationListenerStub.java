/*
 * Receiving side of the listener binder: a subclass implements the four callbacks, and onTransact
 * decodes each code sent by LocationListenerProxy into a call to one of them. asInterface returns
 * the local object when the binder lives in this process, a LocationListenerProxy otherwise, and
 * null for a null binder. LocationBinderStub relies on that null case when it decodes addListener
 * and removeListener arguments.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stub类，定义了onTransact的处理逻辑以及对每个函数的proxy的执行体
 */

public abstract class LocationListenerStub extends Binder implements ILocationListener {
    public LocationListenerStub() {
        attachInterface(this, "com.mirora.service.ILocationListener");
    }

    public static ILocationListener asInterface(IBinder binder) {
        ILocationListener result;
        if (binder == null) {
            result = null;
        } else {
            IInterface iInterface = binder.queryLocalInterface("com.mirora.service.ILocationListener");
            // The instanceof check sends any local interface under this descriptor that is not an
            // ILocationListener to a proxy instead of a failing cast.
            if ((iInterface == null) || (!(iInterface instanceof ILocationListener))) {
                result = new LocationListenerProxy(binder);
            } else {
                result = (ILocationListener) iInterface;
            }
        }
        return result;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Location result;
        // Starts as null so that a zero presence flag in case 2 passes a null Bundle to
        // onStatusChanged.
        Bundle extra = null;
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.mirora.service.ILocationListener");
                return true;
            }

            case 1: {
                data.enforceInterface("com.mirora.service.ILocationListener");
                // Zero means the proxy sent no Location; otherwise Location.CREATOR rebuilds it
                // from the bytes that follow.
                if (data.readInt() != 0)
                    result = (Location) Location.CREATOR.createFromParcel(data);
                else {
                    result = null;
                }
                // Nothing is written to reply for codes 1 to 4, since the proxy sends them one-way
                // without a reply parcel.
                onLocationChanged(result);
                return true;
            }

            case 2: {
                data.enforceInterface("com.mirora.service.ILocationListener");
                String providerName = data.readString();
                int status = data.readInt();
                if (data.readInt() != 0)
                    extra = (Bundle) Bundle.CREATOR.createFromParcel(data);
                onStatusChanged(providerName, status, extra);
                return true;
            }

            case 3: {
                data.enforceInterface("com.mirora.service.ILocationListener");
                onProviderEnabled(data.readString());
                return true;
            }

            case 4: {
                data.enforceInterface("com.mirora.service.ILocationListener");
                onProviderDisabled(data.readString());
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
