/*
 * Mutable double-precision 2D point with public x and y fields, set through a constructor or
 * setData and compared by exact coordinate equality, so values that differ only by rounding
 * compare unequal.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Point2dDouble {
    public double x;
    public double y;

    public Point2dDouble() {
        x = 0.0;
        y = 0.0;
    }

    public Point2dDouble(double tx, double ty) {
        x = tx;
        y = ty;
    }

    public void setData(double tx, double ty) {
        x = tx;
        y = ty;
    }

    public boolean isEqual(Point2dDouble other) {
        return (x == other.x) && y == other.y;
    }

    public boolean isNotEqual(Point2dDouble other) {
        return (x != other.x) || y != other.y;
    }
}
