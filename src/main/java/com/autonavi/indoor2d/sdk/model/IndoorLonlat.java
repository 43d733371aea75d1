/*
 * A mutable point whose two public double fields are set by the constructor and can be changed
 * directly afterwards.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;

/**
 * 图形上的一个点，画布坐标：mLongitude 为 x，mLatitude 为 y
 */
public class IndoorLonlat implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    public double mLongitude;
    public double mLatitude;

    public IndoorLonlat(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }
}
