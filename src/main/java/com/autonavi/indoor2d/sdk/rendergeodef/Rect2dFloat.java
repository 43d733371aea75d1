/*
 * Serializable float rectangle with the same min and max corner layout and inclusive tests as
 * Rect2dDouble, but with public width and height. reShape sets the corners from an origin plus a
 * size. getCenter is package-private. All comparisons are exact, with no tolerance for float
 * rounding.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

import java.io.Serializable;

public class Rect2dFloat implements Serializable {
    public float xmin;
    public float ymin;

    public float xmax;
    public float ymax;


    /**
     * 构造函数
     */
    public Rect2dFloat() {
        xmin = 0;
        ymin = 0;
        xmax = 0;
        ymax = 0;
    }

    public Rect2dFloat(float _xmin, float _ymin, float _xmax, float _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    public void setData(float _xmin, float _ymin, float _xmax, float _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    /**
     * @param other
     * @return boolean 判断两个Rect2dFloat是否相等， 相等返回true
     */
    public boolean isEqual(Rect2dFloat other) {
        return (xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax;
    }

    /**
     * @param other
     * @return boolean 判断两个Rect2dFloat是否不相等，不相等返回true
     */
    public boolean isNotEqual(Rect2dFloat other) {
        return !((xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax);
    }


    public float width() {
        return xmax - xmin;
    }

    public float height() {
        return ymax - ymin;
    }

    /**
     * The tests are inclusive: touching edges count as intersecting, and a rectangle with zero
     * width still intersects any rectangle that covers its line.
     */
    public boolean isIntersect(Rect2dFloat other) {
        if (xmin > other.xmax || xmax < other.xmin || ymin > other.ymax || ymax < other.ymin)
            return false;
        return true;
    }

    /**
     * @param pt
     * @return boolean 判断是否包含点
     */
    public boolean isContainPoint(Point2dFloat pt) {
        // Points on the boundary count as contained.
        if (pt.x >= xmin && pt.x <= xmax
                && pt.y >= ymin && pt.y <= ymax)
            return true;

        return false;
    }

    /**
     * @param other
     * @return boolean 判断是否完全包含另一个矩形
     */
    public boolean isFullyContainRect(Rect2dFloat other) {

        // Edges may coincide, so a rectangle fully contains an equal copy of itself.
        if (xmin <= other.xmin && xmax >= other.xmax && ymin <= other.ymin && ymax >= other.ymax)
            return true;

        return false;
    }

    public void reShape(float x, float y, float nWidth, float nHeight) {
        xmin = x;
        ymin = y;
        xmax = x + nWidth;
        ymax = y + nHeight;
    }

    Point2dFloat getCenter() {
        Point2dFloat ptCenter = new Point2dFloat();
        // The float expression is widened to double by the 0.5 factor and then cast back;
        // (1,1,4,3) gives the centre (2.5, 2).
        ptCenter.x = (float) (xmin + width() * 0.5);
        ptCenter.y = (float) (ymin + height() * 0.5);

        return ptCenter;
    }
}
