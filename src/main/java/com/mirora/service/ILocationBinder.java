package com.mirora.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 定位服务接口类
 */
public interface ILocationBinder extends IInterface {
    /**
     * 添加定位监听器
     * @param listener
     * @throws RemoteException
     */
    public void addListener(ILocationListener listener) throws RemoteException;
    
    /**
     * 是否正在定位
     * @return
     * @throws RemoteException
     */
    public boolean isRunning() throws RemoteException;
    
    /**
     * 主动停止定位 
     * @throws RemoteException
     */
    public void stop() throws RemoteException;
    
    /**
     * 移除定位监听器
     * @param listener
     * @throws RemoteException
     */
    public void removeListener(ILocationListener listener) throws RemoteException;
}
