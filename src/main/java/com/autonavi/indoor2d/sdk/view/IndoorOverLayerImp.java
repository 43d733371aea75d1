package com.autonavi.indoor2d.sdk.view;

import android.graphics.Canvas;

/**
 * 定义了渲染接口的数据类型，该接口通过复写实现外部的绘制开放
 */
public interface IndoorOverLayerImp {

    /**
     * Takes no arguments and returns nothing; only a notification, with no state passed.
     */
    public void renderReady();

    /**
     * 切换楼层消息回调接口
     * @param floorType: 当前切换至的楼层类型
     */
    public void switchFloorEnd(int floorType);

    /**
     * 手势事件响应，点击了地图后的回调接口
     * @param x:x坐标
     * @param y:y坐标
     */
    public boolean onSingleTap(float x, float y);

    /**
     * 绘制自定义内容
     */
    public void drawOverLayer(Canvas canvas);
}
