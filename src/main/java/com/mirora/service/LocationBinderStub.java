/*
 * Service-side half of the location binder: a subclass supplies isRunning, stop, addListener and
 * removeListener, and onTransact unpacks each incoming code and calls them. asInterface gets an
 * ILocationBinder from an IBinder. Within the same process, queryLocalInterface finds the object
 * attached in the constructor and it is used directly; otherwise calls go through a
 * LocationBinderProxy.
 */
package com.mirora.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationBinderStub extends Binder implements
        ILocationBinder {

    public LocationBinderStub() {
        // Registering under the descriptor is what lets queryLocalInterface in asInterface return
        // this object instead of a proxy.
        attachInterface(this, "com.mirora.service.ILocationBinder");
    }

    public static ILocationBinder asInterface(IBinder binder) {
        ILocationBinder result;
        if (binder == null) {
            result = null;
        } else {
            IInterface iInterface = binder.queryLocalInterface("com.mirora.service.ILocationBinder");
            if ((iInterface == null) || (!(iInterface instanceof ILocationBinder))) {
                result = new LocationBinderProxy(binder);
            } else {
                result = (ILocationBinder) iInterface;
            }
        }
        return result;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.mirora.service.ILocationBinder");
                return true;
            }

            case 1: {
                // Checks the token the proxy wrote first; a mismatch makes enforceInterface throw
                // before the service method runs.
                data.enforceInterface("com.mirora.service.ILocationBinder");
                boolean isRunning = isRunning();
                // writeNoException must come before the result because the proxy calls
                // readException and only then readInt.
                reply.writeNoException();
                reply.writeInt((isRunning ? 1 : 0));
                return true;
            }

            case 2: {
                data.enforceInterface("com.mirora.service.ILocationBinder");
                stop();
                reply.writeNoException();
                return true;
            }

            case 3: {
                data.enforceInterface("com.mirora.service.ILocationBinder");
                addListener(LocationListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }

            case 4: {
                data.enforceInterface("com.mirora.service.ILocationBinder");
                removeListener(LocationListenerStub.asInterface(data
                        .readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }
        // Codes other than the four above fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
