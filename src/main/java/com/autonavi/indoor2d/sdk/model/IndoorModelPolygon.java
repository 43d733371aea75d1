/*
 * A polygon feature with label placement data (angle, maximum radius, maximum label box and label
 * centre) and a note. Its cache record is the base record followed by the style type, angle,
 * radius, width, height, centre x and y, and the note, read in the same order they are written.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndoorModelPolygon extends IndoorObject {

    private static final long serialVersionUID = 1L;

    public int mLableAngel; // 标注角度
    public float mMaxRadius; // 最大半径
    public float mLableMaxWidth; // 标注中心点最大可绘制宽度范围
    public float mLableMaxHeight; // 标注中心点最大可绘制高度范围
    public Point2dFloat mLableCenter; // 标注中心点
    public String mStrNote = "";

    public IndoorModelPolygon() {
        super();

        mRenderType = RenderGeoDef.MODELPOLYGON;
        // Allocated here because fromCacheFile assigns the centre's fields rather than replacing
        // the object.
        mLableCenter = new Point2dFloat();
        mGeoType = RenderGeoDef.POLYGON;
    }

    @Override
    public void fromCacheFile(DataInputStream in) throws IOException {

        super.fromCacheFile(in);
        // mStyleType is already in the base record, so it appears twice in the stream, and this
        // read overwrites the base value.
        mStyleType = in.readInt();
        mLableAngel = in.readInt();
        mMaxRadius = in.readFloat();
        mLableMaxWidth = in.readFloat();
        mLableMaxHeight = in.readFloat();
        mLableCenter.x = in.readFloat();
        mLableCenter.y = in.readFloat();
        mStrNote = in.readUTF();

    }

    @Override
    public void toCacheFile(DataOutputStream out) throws IOException {

        super.toCacheFile(out);
        out.writeInt(mStyleType);
        out.writeInt(mLableAngel);
        out.writeFloat(mMaxRadius);
        out.writeFloat(mLableMaxWidth);
        out.writeFloat(mLableMaxHeight);
        out.writeFloat(mLableCenter.x);
        out.writeFloat(mLableCenter.y);
        out.writeUTF(mStrNote);
    }
}
