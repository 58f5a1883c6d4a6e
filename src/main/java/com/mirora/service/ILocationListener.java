package com.mirora.service;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 类ILocationListener表示一个同定位有关的接口，需要的方法全部提供
 * 
 * @description 可以通过{@link ILocationBinder}类添加listener
 * @see {@link ILocationBinder}
 */
public interface ILocationListener extends IInterface {
    /**
     * 地点发生改变时，需要触发的函数
     * 
     * @param location
     *            新的位置
     * @throws RemoteException
     *             可能的系统异常
     */
    void onLocationChanged(Location location) throws RemoteException;

    /**
     * 定位提供者可用时，需要触发的函数
     * 
     * @param provider
     *            定位提供者名称
     * @throws RemoteException
     *             可能的系统异常
     */
    void onProviderEnabled(String provider) throws RemoteException;

    /**
     * 定位提供者状态发生改变，需要触发的函数
     * 
     * @param provider
     *            定位提供者名称
     * @param status
     *            新的状态码
     * @param extras
     *            额外的bundle
     * @throws RemoteException
     *             可能的系统异常
     */
    void onStatusChanged(String provider, int status, Bundle extras) throws RemoteException;

    /**
     * 定位提供者不可用时，需要触发的函数
     * 
     * @param provider
     *            定位提供者名称
     * @throws RemoteException
     *             可能的系统异常
     */
    void onProviderDisabled(String provider) throws RemoteException;
}
