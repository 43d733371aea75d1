/*
 * Serializable float 2D point that, besides exact-equality checks, measures direction angles and
 * builds the two side points of a direction arrow. getVectorAngle maps atan2 into [0, 2π). The
 * two-target overload subtracts two such angles. The generatePoint methods turn the direction
 * toward ptDirect by plus and minus dAngle and place points dLen away from this point.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

import java.io.Serializable;

public class Point2dFloat implements Serializable {
    public float x;
    public float y;

    public Point2dFloat() {
        x = 0;
        y = 0;
    }

    public Point2dFloat(float tx, float ty) {
        x = tx;
        y = ty;
    }

    public void setData(float tx, float ty) {
        x = tx;
        y = ty;
    }

    public boolean isEqual(Point2dFloat other) {
        return (x == other.x) && y == other.y;
    }

    public boolean isNotEqual(Point2dFloat other) {
        return (x != other.x) || y != other.y;
    }

    //从当前点到目标点的角度
    public double getVectorAngle(Point2dFloat ptTo) {
        float fX = ptTo.x - x;
        float fY = ptTo.y - y;

        // atan2 returns a value in (-π, π]; a negative result gets 2π added, so a target straight
        // below, atan2(-1, 0) = -π/2, becomes 3π/2, and a target on this very point yields 0.
        double dTemp= Math.atan2(fY, fX);
        if (dTemp < 0) dTemp += 2 * Math.PI;

        return dTemp;
    }

    //ptT1, ptT2为目标点
    public double getVectorAngle(Point2dFloat ptT1, Point2dFloat ptT2) {
        double angle1 = this.getVectorAngle(ptT1);
        double angle2 = this.getVectorAngle(ptT2);

        // The difference is wrapped into [0, 2π): angle1 π/2 and angle2 π give -π/2, reported as
        // 3π/2.
        double dAngle = angle1 - angle2;

        if (dAngle < 0) dAngle += 2 * Math.PI;

        return dAngle;
    }

    //方向箭头点生成，结果写入pt的两个点。
    public void generatePoint(Point2dFloat ptDirect, Point2dFloat []pt, double dAngle, float dLen) {
        // Only the array is null-checked; it must hold at least two non-null points or the writes
        // below throw.
        if (null == pt) {
            return;
        }

        double dCurAngle;

        dCurAngle = this.getVectorAngle(ptDirect);

        // Example: this (0,0), ptDirect (1,0), dAngle π/4 and dLen 2 give pt[0] ≈ (1.414, 1.414)
        // and pt[1] ≈ (1.414, -1.414).
        pt[0].x = (float)(x + dLen * Math.cos(dCurAngle + dAngle));
        pt[0].y = (float)(y + dLen * Math.sin(dCurAngle + dAngle));

        pt[1].x = (float)(x + dLen * Math.cos(dCurAngle - dAngle));
        pt[1].y = (float)(y + dLen * Math.sin(dCurAngle - dAngle));
    }

    //方向箭头点生成，返回新建的两个点。
    public Point2dFloat[] generatePoint2(Point2dFloat ptDirect, double dAngle, double dLen)
    {
        double dCurAngle;

        dCurAngle = this.getVectorAngle(ptDirect);

        // Same geometry as generatePoint, but a fresh array is returned, so callers need no
        // preallocated points.
        Point2dFloat []pt0_1 = new Point2dFloat[2];
        pt0_1[0] = new Point2dFloat();
        pt0_1[1] = new Point2dFloat();

        pt0_1[0].x = (float)(x + dLen * Math.cos(dCurAngle + dAngle));
        pt0_1[0].y = (float)(y + dLen * Math.sin(dCurAngle + dAngle));

        pt0_1[1].x = (float)(x + dLen * Math.cos(dCurAngle - dAngle));
        pt0_1[1].y = (float)(y + dLen * Math.sin(dCurAngle - dAngle));

        return pt0_1;
    }

}
