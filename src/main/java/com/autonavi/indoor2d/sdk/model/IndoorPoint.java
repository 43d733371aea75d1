/*
 * A bare pair of public double fields with no constructor; both start at 0.
 */
package com.autonavi.indoor2d.sdk.model;

/**
 * 路径点，经纬度
 */
public class IndoorPoint {
    public double x;
    public double y;
}
