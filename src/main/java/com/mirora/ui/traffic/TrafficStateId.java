package com.mirora.ui.traffic;

/**
 * 交通界面状态定义
 */
public enum TrafficStateId {
    Normal,//普通状态
    Map,//地图状态
    Input,//输入状态
    SelectPoint,//选点状态
    /**
     * Not a real state: it sizes tables and marks "no transition".
     */
    MaxSize
}
