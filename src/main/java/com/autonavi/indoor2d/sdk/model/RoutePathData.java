/*
 * An indoor route result holding the building name and id, response status, total distance, and
 * per-floor segments in mFullPath, which starts as an empty list.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 室内路径规划解析
 */

public class RoutePathData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mBuildingName;
    public String mBuildingId;
    public String mResponseStatus;

    public int mDistance;
    public ArrayList<RoutePathFloor> mFullPath;

    public RoutePathData() {
        mFullPath = new ArrayList<RoutePathFloor>();
    }
}
