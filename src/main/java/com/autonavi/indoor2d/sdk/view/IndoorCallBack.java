package com.autonavi.indoor2d.sdk.view;

import android.view.MotionEvent;

/**
 * 记录地图状态的回调接口，开放接口类型一般通过复写该类扩展实现。
 */
public interface IndoorCallBack {

    /**
     * 开始加载地图
     */
    public void loadingStart();

    /**
     * 地图加载结束
     * @param success:加载结果
     */
    public void loadingEnd(boolean success);

    /**
     * 切换楼层结束
     * @param curFloor:当前楼层
     */
    public void switchFloorEnd(int curFloor);

    /**
     * 手势单击的事件回调
     */
    public void onSingleClickTap(MotionEvent event);

    /**
     * 手势松手的事件回调
     */
    public void onActionUpEvent(MotionEvent event);

    /**
     * 地图比例尺状态发生变化的回调
     * @param zoomIn: 响应地图放大事件
     * @param zoomOut: 响应地图缩小事件
     */
    public void onChangedZoomState(boolean zoomIn, boolean zoomOut);

    /**
     * 错误返回码对应的信息处理
     */
    public void onRetErrorTips(int errorMsgID);
}
