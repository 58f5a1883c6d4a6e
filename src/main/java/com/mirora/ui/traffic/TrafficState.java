/*
 * No-op base for the traffic page states; subclasses override only what they need.
 */
package com.mirora.ui.traffic;

/**
 * 公交查询状态 
 * 
 */
public abstract class TrafficState implements StateListener {

    @Override
    public void onLeave() {
    }
    
    @Override
    public void onEnter(TrafficStateId previous) {
    }

    @Override
    public void onShow() {
    }
}
