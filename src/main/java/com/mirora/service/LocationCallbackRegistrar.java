/*
 * Binder-side object that LocationService hands to its clients. addListener and removeListener
 * register or unregister a client's ILocationListener in the service's shared callbacks list, and
 * both ignore null.
 */
package com.mirora.service;

/**
 * 这个类提供实现对Location相关Listener的注册和取消
 */
final class LocationCallbackRegistrar extends LocationBinderStub {

    final LocationService locationService;

    LocationCallbackRegistrar(LocationService locationService) {
        this.locationService = locationService;
    }

    public void addListener(ILocationListener listener) {
        if (listener != null) {
            // The same callbacks list is shared by every client bound to the service, so each
            // registered listener is one client's route for events.
            locationService.callbacks.register(listener);
        }
    }

    public void removeListener(ILocationListener listener) {
        if (listener != null) {
            locationService.callbacks.unregister(listener);
        }
    }

    @Override
    public void stop() {
        
    }

    @Override
    public boolean isRunning() {
        return false;
    }

}
