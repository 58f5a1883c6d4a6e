/*
 * Client-side half of the location service binder: each call packs its arguments into a Parcel
 * headed by the interface token and sends it synchronously through the wrapped IBinder. Each
 * method uses a fixed code (1 isRunning, 2 stop, 3 addListener, 4 removeListener) that must match
 * LocationBinderStub.onTransact. reply.readException then rethrows any exception the service
 * reported, before any result is read. Both parcels are recycled in finally blocks, so they go
 * back to the pool even when transact throws.
 */
package com.mirora.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 定位服务的远程代理类
 */
final class LocationBinderProxy implements ILocationBinder {

    /**
     * Remote binder that every transaction goes to; asBinder hands it back so the proxy can be
     * passed on as a binder.
     */
    private IBinder binder;

    LocationBinderProxy(IBinder paramIBinder) {
        this.binder = paramIBinder;
    }

    @Override
    public final void addListener(ILocationListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationBinder");
            // A listener travels as its binder; null is written as a null binder, which
            // LocationListenerStub.asInterface on the service side turns back into null.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final boolean isRunning()
            throws RemoteException {
        boolean outCome = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationBinder");
            binder.transact(1, data, reply, 0);
            reply.readException();
            
            // The stub writes 1 or 0 here, so any nonzero value reads as running.
            int tmpReply = reply.readInt();
            if (tmpReply != 0)
                outCome = true;
            else {
                outCome = false;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return outCome;
    }

    @Override
    public final void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationBinder");
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void removeListener(ILocationListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.mirora.service.ILocationBinder");
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            binder.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
