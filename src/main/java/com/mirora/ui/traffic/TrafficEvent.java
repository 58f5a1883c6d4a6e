package com.mirora.ui.traffic;

public enum TrafficEvent {

    ClickSelectStartEndBtn,//选择起点终点
    ClickEditText,//点击编辑框
    TouchMap,//触摸地图
    ClickRadioGroup,//点击单选组件
    LongClick,//长按
    ClicktoSelectPoint,//选点
    PointSelected,//选点后回到输入状态
    Back,//后退退出当前状态
    /**
     * Not an event: its ordinal sizes the transition table.
     */
    MaxSize
}
