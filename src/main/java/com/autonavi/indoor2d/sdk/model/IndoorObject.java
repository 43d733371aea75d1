/*
 * The base indoor map feature: identifiers, names, a numeric type code, a style index, geometry
 * stored as a list of parts of points, and render-mode entries. fromCacheFile and toCacheFile
 * define a fixed binary field order. Subclasses extend it by calling the base method first and
 * then appending their own fields. setTypeCode parses a textual type code and, except for
 * buildings and floors, maps it through setStyleType to a style index. getGeoCenter returns the
 * centre of the bounding box of all points.
 */
package com.autonavi.indoor2d.sdk.model;

import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 室内要素
 *
 */
public class IndoorObject implements Serializable, IIndoorCacheStream {

    private static final long serialVersionUID = 1L;

    // 类型编码
    public int mTypeCode;

    // 样式类型，标识绘制类型
    public int mStyleType;

    // <a></a> 索引， 所在室内节点的
    public int mModelIndex;

    // 原始ID
    public String mStrSourceID;
    public String mStrFindID;
    public String mStrAutonaviPID;
    public String mStrNameZn;  // 中文名称
    public String mStrNameEn; // 英文名
    public String mAddressInfo; // 地址信息
    public float mArea;
    public Rect2dFloat mMinBoundRect; // 最小外包矩形

    public int mRenderType; // 元素渲染层级类型
    public int mGeoType; // 元素几何类型

    public ArrayList<ArrayList<Point2dFloat>> mGeometryList; // 几何坐标
    public List<RenderMode> mRenderModeList; // <a></a>节点列表

    /**
     * Reserved type codes tested by the is…Type methods. setStyleType gives 100, 300 and 400 (plus
     * a literal 500) their own styles, while 200 and 900 fall through to style 0.
     */
    private final static int mNullType = 100;
    private final static int mFloorBoundType = 200;
    private final static int mClosedType = 300;
    private final static int mEmptyType = 400;
    private final static int mHelpType = 900;

    public boolean isNullType() {
        if (mTypeCode == mNullType)
            return true;
        else return false;
    }

    public boolean isFloorBoundType() {
        if (mTypeCode == mFloorBoundType)
            return true;
        else return false;
    }

    public boolean isClosedType() {
        if (mTypeCode == mClosedType)
            return true;
        else return false;
    }

    public boolean isEmptyType() {
        if (mTypeCode == mEmptyType)
            return true;
        else return false;
    }

    public boolean isHelpType() {
        if (mTypeCode == mHelpType)
            return true;
        else return false;
    }

    /**
     * Strings start empty so the writeUTF calls do not receive null unless a caller assigns null.
     * A value of -1 marks mTypeCode and mModelIndex as unset.
     */
    public IndoorObject() {
        mStrSourceID = "";
        mStrFindID = "";
        mStrAutonaviPID = "";
        mStrNameZn = "";
        mStrNameEn = "";
        mAddressInfo = "";
        mArea = 0f;
        mTypeCode = -1;
        mModelIndex = -1;

        mMinBoundRect = new Rect2dFloat();

        mGeometryList = new ArrayList<ArrayList<Point2dFloat>>();
        mRenderModeList = new ArrayList<RenderMode>();

        mRenderType = RenderGeoDef.NONE;
        mGeoType = RenderGeoDef.POINT;
    }

    /**
     * Requires a first part with at least one point, and every part must be non-empty, or get(0)
     * throws IndexOutOfBoundsException. Seeding with a real point avoids a bias toward 0. For
     * example, points (0,0) and (4,2) give the centre (2,1).
     */
    public Point2dFloat getGeoCenter() {
        Point2dFloat centerPt = new Point2dFloat();

        float fMinX = 0.0f;
        float fMaxX = 0.0f;
        float fMinY = 0.0f;
        float fMaxY = 0.0f;
        float fX = 0.0f;
        float fY = 0.0f;

        fMinX = fMaxX = mGeometryList.get(0).get(0).x;
        fMinY = fMaxY = mGeometryList.get(0).get(0).y;

        int nParts = mGeometryList.size();
        for (int i = 0; i < nParts; i++) {
            int nPoints = mGeometryList.get(i).size();

            fX = mGeometryList.get(i).get(0).x;
            fY = mGeometryList.get(i).get(0).y;

            if (fX < fMinX)
                fMinX = fX;
            if (fX > fMaxX)
                fMaxX = fX;
            if (fY < fMinY)
                fMinY = fY;
            if (fY > fMaxY)
                fMaxY = fY;

            for (int j = 0; j < nPoints; j++) {
                fX = mGeometryList.get(i).get(j).x;
                fY = mGeometryList.get(i).get(j).y;

                if (fX < fMinX)
                    fMinX = fX;
                if (fX > fMaxX)
                    fMaxX = fX;
                if (fY < fMinY)
                    fMinY = fY;
                if (fY > fMaxY)
                    fMaxY = fY;
            }
        }

        // 外包矩形中心
        centerPt.x = fMinX + (fMaxX - fMinX) * 0.5f;
        centerPt.y = fMinY + (fMaxY - fMinY) * 0.5f;

        return centerPt;
    }

    /**
     * Record order: source id, find id, address, type code, style, Chinese name, English name,
     * PID, geometry, model index, then the render-mode entries. toCacheFile must keep exactly this
     * order.
     */
    @Override
    public void fromCacheFile(DataInputStream in) throws IOException {

        mStrSourceID = in.readUTF();
        mStrFindID = in.readUTF();
        mAddressInfo = in.readUTF();
        mTypeCode = in.readInt();

        mStyleType = in.readInt();

        mStrNameZn = in.readUTF();
        mStrNameEn = in.readUTF();
        mStrAutonaviPID = in.readUTF();

        if (mGeometryList.size() > 0) {
            // A new list is assigned just below, so any caller still holding the old list sees it
            // emptied.
            mGeometryList.clear();
        }

        mGeometryList = coordinatesFromFile(in);
        mModelIndex = in.readInt();
        // The list is cleared first, so reading into a used instance replaces its entries.
        mRenderModeList.clear();
        // The count is followed by that many records of index, style and price string. A zero or
        // negative count adds nothing.
        int nModelStyles = in.readInt();

        for (int i = 0; i < nModelStyles; i++) {

            RenderMode modelAttribute = new RenderMode();

            modelAttribute.mModeIndex = in.readInt();

            modelAttribute.mStyleType = in.readInt();
            modelAttribute.mPriceInfo = in.readUTF();

            mRenderModeList.add(modelAttribute);
        }
    }

    @Override
    public void toCacheFile(DataOutputStream out) throws IOException {

        out.writeUTF(mStrSourceID);
        out.writeUTF(mStrFindID);
        out.writeUTF(mAddressInfo);
        out.writeInt(mTypeCode);
        out.writeInt(mStyleType);
        out.writeUTF(mStrNameZn);
        out.writeUTF(mStrNameEn);
        out.writeUTF(mStrAutonaviPID);

        coordinatesToFile(out, mGeometryList);

        out.writeInt(mModelIndex);

        int nModelStyles = mRenderModeList.size();
        out.writeInt(nModelStyles);

        for (int i = 0; i < nModelStyles; i++) {
            // Each RenderMode's mPriceInfo must be non-null, because writeUTF throws
            // NullPointerException on null.
            out.writeInt(mRenderModeList.get(i).mModeIndex);

            out.writeInt(mRenderModeList.get(i).mStyleType);
            out.writeUTF(mRenderModeList.get(i).mPriceInfo);
        }
    }

    /**
     * The layout is a part count, then for each part a point count followed by x,y float pairs. A
     * read error is printed and thrown on to the caller.
     */
    private ArrayList<ArrayList<Point2dFloat>> coordinatesFromFile(DataInputStream in) throws IOException {

        ArrayList<ArrayList<Point2dFloat>> vecPaths = new ArrayList<ArrayList<Point2dFloat>>();

        try {
            // A zero or negative part count yields an empty geometry list.
            int nParts = in.readInt();

            for (int i = 0; i < nParts; i++) {
                ArrayList<Point2dFloat> vecCoordinates = new ArrayList<Point2dFloat>();
                int nPoints = in.readInt();

                for (int j = 0; j < nPoints; j++) {
                    Point2dFloat pt = new Point2dFloat();
                    pt.x = in.readFloat();
                    pt.y = in.readFloat();

                    vecCoordinates.add(pt);
                }

                vecPaths.add(vecCoordinates);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return vecPaths;
    }

    /**
     * Uses the same layout as coordinatesFromFile. Write errors are printed and thrown.
     */
    private void coordinatesToFile(DataOutputStream out, ArrayList<ArrayList<Point2dFloat>> geometryList) throws IOException {

        int nParts = geometryList.size();

        try {

            // Each part is written as its point count and then its x,y float pairs, so a part
            // costs 4 + 8 × points bytes.
            out.writeInt(nParts);

            for (int i = 0; i < nParts; i++) {
                ArrayList<Point2dFloat> vecPath = geometryList.get(i);
                int nPoints = vecPath.size();

                out.writeInt(nPoints);

                for (int j = 0; j < nPoints; j++) {
                    Point2dFloat pt = vecPath.get(j);

                    out.writeFloat(pt.x);
                    out.writeFloat(pt.y);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Empty strings, "None" and unparsable text leave everything unchanged. Once parsing succeeds,
     * mTypeCode is updated even for buildings and floors, but only other objects get a new style.
     * For example, "50302" stores 50302, which falls in category 5 and gets style 2.
     */
    public void setTypeCode(String strTypeCode) {

        if (TextUtils.isEmpty(strTypeCode)) {
            return;
        }

        if (strTypeCode.equals("None")) {
            return;
        }

        try {
            mTypeCode = Integer.valueOf(strTypeCode);
        } catch (Exception e) {
            return;
        }

        if (mRenderType == RenderGeoDef.BUILDING
                || mRenderType == RenderGeoDef.FLOOR) {
            return;
        }

        setStyleType(mTypeCode);
    }

    public void setStyleType(int nTypeCode) {

        // The category is the code divided by 10000 with integer division: 50302 gives 5, and 1234
        // gives 0.
        int nCategoryCode = nTypeCode / 10000;

        // 根据关键字种类，确定渲染
        if (nTypeCode == mNullType) {
            // Styles from the stylesheet enum are stored as ordinals, so reordering that enum
            // changes what these values mean.
            mStyleType = IndoorStylesheet.TYPE.CAVITY.ordinal();

        } else if (nTypeCode == mClosedType) {

            mStyleType = IndoorStylesheet.TYPE.NOOPEN.ordinal();

        } else if (nTypeCode == mEmptyType) {

            mStyleType = IndoorStylesheet.TYPE.EMPTY.ordinal();

        } else if (nTypeCode == 500) {
            mStyleType = IndoorStylesheet.TYPE.TRAFFIC.ordinal();
        } else if (nCategoryCode == 0) {
            // Codes below 10000 other than 100, 300, 400 and 500 land here, including 200, 900 and
            // the default -1.
            mStyleType = 0;

        } else if ((5 > nCategoryCode && nCategoryCode > 0) || 7 == nCategoryCode
                || 16 == nCategoryCode) {
            // Categories 1 to 4, 7 and 16 share style 1.
            mStyleType = 1;

        } else if (5 == nCategoryCode) {
            mStyleType = 2;

        } else if (6 == nCategoryCode) {
            mStyleType = 3;
        } else if (8 == nCategoryCode
                || 11 == nCategoryCode
                || 13 == nCategoryCode
                || 14 == nCategoryCode
                || 17 == nCategoryCode) {
            mStyleType = 4;
        } else if (9 == nCategoryCode) {
            mStyleType = 5;
        } else if (10 == nCategoryCode || 12 == nCategoryCode) {
            mStyleType = 6;
        } else if (15 == nCategoryCode) {
            mStyleType = 7;
        } else {
            // Categories 18 and above and codes of -10000 or less (for example -5 from -50000)
            // fall through to style 8.
            mStyleType = 8;
        }
    }


}
