/*
 * Integer rectangle with min and max corners, exact equality and edge-inclusive intersection and
 * containment tests, plus width, height, reShape and a package-private centre. Nothing orders the
 * corners, so the tests assume xmin ≤ xmax and ymin ≤ ymax. All arithmetic is plain int, so sums
 * and differences beyond the int range wrap around.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class Rect2dInt {
    public int xmin;
    public int ymin;

    public int xmax;
    public int ymax;


    /**
     * 构造函数
     */
    public Rect2dInt() {
        xmin = 0;
        ymin = 0;
        xmax = 0;
        ymax = 0;
    }

    public Rect2dInt(int _xmin, int _ymin, int _xmax, int _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    public void setData(int _xmin, int _ymin, int _xmax, int _ymax) {
        xmin = _xmin;
        ymin = _ymin;
        xmax = _xmax;
        ymax = _ymax;
    }

    /**
     * @param other
     * @return boolean 判断两个Rect2dInt是否相等， 相等返回true
     */
    public boolean isEqual(Rect2dInt other) {
        return (xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax;
    }

    /**
     * @param other
     * @return boolean 判断两个Rect2dInt是否不相等，不相等返回true
     */
    public boolean isNotEqual(Rect2dInt other) {
        return !((xmin == other.xmin) && ymin == other.ymin && xmax == other.xmax && ymax == other.ymax);
    }


    public int width() {
        // int subtraction; a span wider than Integer.MAX_VALUE, such as xmin -2 and xmax
        // Integer.MAX_VALUE, wraps to a negative width.
        return xmax - xmin;
    }

    public int height() {
        return ymax - ymin;
    }

    public boolean isIntersect(Rect2dInt other) {
        // A shared edge or corner counts as intersecting, because each comparison is strict.
        if (xmin > other.xmax || xmax < other.xmin || ymin > other.ymax || ymax < other.ymin)
            return false;
        return true;
    }

    /**
     * @param pt
     * @return boolean 判断是否包含点
     */
    public boolean isContainPoint(Point2dInt pt) {
        if (pt.x >= xmin && pt.x <= xmax
                && pt.y >= ymin && pt.y <= ymax)
            return true;

        return false;
    }

    /**
     * @param other
     * @return boolean 判断是否完全包含另一个矩形
     */
    public boolean isFullyContainRect(Rect2dInt other) {

        // Both bounds are inclusive, so an identical rectangle counts as fully contained.
        if (xmin <= other.xmin && xmax >= other.xmax && ymin <= other.ymin && ymax >= other.ymax)
            return true;

        return false;
    }

    public void reShape(int x, int y, int nWidth, int nHeight) {
        xmin = x;
        ymin = y;
        // x + nWidth is int addition and wraps if the sum exceeds the int range.
        xmax = x + nWidth;
        ymax = y + nHeight;
    }

    Point2dInt getCenter() {
        Point2dInt ptCenter = new Point2dInt();
        // width() * 0.5 is a double, and the (int) cast truncates toward zero: xmin 0 and xmax 5
        // give 2.5, stored as 2, while xmin -5 and xmax 0 give -2.5, stored as -2.
        ptCenter.x = (int) (xmin + width() * 0.5);
        ptCenter.y = (int) (ymin + height() * 0.5);

        return ptCenter;
    }
}
