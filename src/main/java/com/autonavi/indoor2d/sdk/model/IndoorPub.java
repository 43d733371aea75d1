/*
 * A public facility point whose cache record is the base record followed by the mStrSNDTType
 * string. It starts with style -1 and an empty type string.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class IndoorPub extends IndoorObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mStrSNDTType;

    public IndoorPub() {
        super();
        mRenderType = RenderGeoDef.PUBPOINT;
        mStrSNDTType = "";
        mGeoType = RenderGeoDef.POINT;

        mStyleType = -1;
    }

    @Override
    public void fromCacheFile(DataInputStream in) throws IOException {
        super.fromCacheFile(in);
        mStrSNDTType = in.readUTF();
    }

    @Override
    public void toCacheFile(DataOutputStream out) throws IOException {
        super.toCacheFile(out);
        out.writeUTF(mStrSNDTType);
    }

}
