/*
 * One floor's route segment: action, floor name and number, building id, segment distance, and
 * path points, with the point list starting empty.
 */
package com.autonavi.indoor2d.sdk.model;

import java.util.ArrayList;

public class RoutePathFloor {
    public int mSegDistance;
    public String mAction;
    public String mFloorName; // 中文名称, 可选
    public String mFloorNumber; // 楼层号
    public String mBuildingId;

    public ArrayList<IndoorPoint> mPathPointLst; // 路径点列表

    public RoutePathFloor() {

        mPathPointLst = new ArrayList<IndoorPoint>();
    }
}
