/*
 * A flat description of an indoor feature: names, address, phone, coordinates, area, indoor
 * centre, target floor id, and flags for function point and model point.
 */
package com.autonavi.indoor2d.sdk.model;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * 室内要素
 */
public class TIndoorObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isFunc = false; // 是否为功能点

    public int mHigh;

    public int mType;

    public int mLegendType;

    // 是否为专题模型点
    public boolean isModelPoint = false;
    public RenderMode mRenderMode;

    public String mCid; // buildingId

    public String mNumber; // 楼层编号

    public String mNaviID; // 模型点关联id
    public String mStrID;
    public String mStrFID;
    public String mName; // 店铺名称
    public String mName_en;
    public String mAddress;
    public String mTel;

    public float mLongitude;

    public float mLatitude;

    public float mArea;

    public PointF mIndoorCenter; // 室内坐标定位点

    public int mToFloorId = 0; // 关联floorID


    public TIndoorObject() {
        // mRenderMode stays null until it is assigned, so readers must check it before use.
        mRenderMode = null;
    }
}
