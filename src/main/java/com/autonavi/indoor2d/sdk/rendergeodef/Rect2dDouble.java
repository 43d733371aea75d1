/*
 * Axis-aligned double rectangle stored as min and max corners, with overlap, point and rectangle
 * containment tests that all treat edges as inside, plus reShape from an origin and size and a
 * package-private centre. No method reorders the corners, so callers must keep xmin ≤ xmax and
 * ymin ≤ ymax themselves.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Rect2dDouble {
    public double xmin;
    public double ymin;

    public double xmax;
    public double ymax;

    public Rect2dDouble() {
        xmin = 0.0;
        ymin = 0.0;
        xmax = 0.0;
        ymax = 0.0;
    }

    public Rect2dDouble(double _xmin, double _ymin, double _xmax, double _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    public void setData(double _xmin, double _ymin, double _xmax, double _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    public boolean isEqual(Rect2dDouble other) {
        return (xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax;
    }

    public boolean isNotEqual(Rect2dDouble other) {
        return !((xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax);
    }

    private double width() {
        return xmax - xmin;
    }

    private double height() {
        return ymax - ymin;
    }

    /**
     * Two rectangles count as disjoint only when a gap separates them on some axis; sharing an
     * edge, as with x ranges [0,1] and [1,2], counts as intersecting.
     */
    public boolean isIntersect(Rect2dDouble other) {
        if (xmin > other.xmax || xmax < other.xmin || ymin > other.ymax || ymax < other.ymin)
            return false;
        return true;

    }


    public boolean isContainPoint(Point2dDouble pt) {
        if (pt.x >= xmin && pt.x <= xmax
                && pt.y >= ymin && pt.y <= ymax)
            return true;

        return false;
    }

    public boolean isFullyContainRect(Rect2dDouble other) {

        if (xmin <= other.xmin && xmax >= other.xmax && ymin <= other.ymin && ymax >= other.ymax)
            return true;

        return false;

    }
    /**
     * A negative nWidth or nHeight leaves xmax below xmin, and then isContainPoint rejects every
     * point.
     */
    public void reShape(double x, double y, double nWidth, double nHeight)
    {
        this.xmin = x;
        this.ymin = y;
        this.xmax = x + nWidth;
        this.ymax = y + nHeight;
    }
    /**
     * Midpoint of the corners: (0,0,4,2) gives (2,1).
     */
    Point2dDouble getCenter()
    {
        Point2dDouble ptCenter = new Point2dDouble();
        ptCenter.x = xmin + width() * 0.5;
        ptCenter.y = ymin + height() * 0.5;

        return ptCenter;
    }
}
