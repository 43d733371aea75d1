/*
 * Mutable integer 2D point with public x and y, set through constructors or setData and compared
 * field by field; Rect2dInt uses it for point tests and centres.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Point2dInt {
    public int x;
    public int y;

    public Point2dInt() {
        x = 0;
        y = 0;
    }

    public Point2dInt(int tx, int ty) {
        x = tx;
        y = ty;
    }

    public void setData(int tx, int ty) {
        x = tx;
        y = ty;
    }

    public boolean isEqual(Point2dInt other) {
        return (x == other.x) && y == other.y;
    }

    public boolean isNotEqual(Point2dInt other) {
        return (x != other.x) || y != other.y;
    }
}
