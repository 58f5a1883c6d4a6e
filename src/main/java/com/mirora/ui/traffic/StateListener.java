/*
 * Callbacks that TrafficStateMachine calls on each transition: onEnter with the previous state and
 * then onShow on the new state, and onLeave on the old one.
 */
package com.mirora.ui.traffic;

/**
 * 状态进入、退出监听者
 */
public interface StateListener {
    public void onEnter(TrafficStateId preState);
    public void onLeave();
    public void onShow();
}
