/*
 * Models one indoor POI area as a polygon with label placement data: centre, angle, maximum width
 * and height, an inscribed-circle size, a brand icon ID and a type string. Caching writes the
 * parent IndoorObject record, then these fields in a fixed order, and reading takes them back in
 * the same order.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 室内 POI 数据实体类
 */
public class IndoorFunc extends IndoorObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 标签的中心点
	 */
	public Point2dFloat mLabelCenter = new Point2dFloat();
	/**
	 * 最大内接圆直径
	 */
	public float mMaxRadius;
	// 标签角度
	public int mLabelAngle;
	// 标签宽度
	public float mLabelMaxWidth;
	// 标签高度
	public float mLabelMaxHeight;
	// 每个记录都带有一个自己的业态字段
	public String mStrShopType = "";
	// 品牌图标 ID
	public String mStrBrandIconID = "";
	// 唯一索引
	public String mStrSNDTType = "";

	/**
	 * Sets the render kind to function area and the geometry to polygon; the style type is not set
	 * here and keeps the parent's value.
	 */
	public IndoorFunc() {
		super();
		mRenderType = RenderGeoDef.FUNCAREA;
		mGeoType = RenderGeoDef.POLYGON;
		mStrSNDTType = "";
	}

	/******************************************************************************
	 * NAME : fromCacheFile(
	 * Interface ) DEC : 根据输入的数据流，将缓存内容读出并填充到当前
	 * IndoorFunc IN : DataInputStream ois 输入流 OUT :
	 ******************************************************************************/
	@Override
	public void fromCacheFile(DataInputStream ois) throws IOException {
		// The order is: parent record, two strings, the angle, three floats, then the label centre
		// x and y. It must match toCacheFile exactly. mStrShopType is not part of the record.
		super.fromCacheFile(ois);
		mStrSNDTType = ois.readUTF();
		mStrBrandIconID = ois.readUTF();
		mLabelAngle = ois.readInt();
		mMaxRadius = ois.readFloat();
		mLabelMaxWidth = ois.readFloat();
		mLabelMaxHeight = ois.readFloat();
		mLabelCenter.x = ois.readFloat();
		mLabelCenter.y = ois.readFloat();
	}

	/******************************************************************************
	 * NAME : toCacheFile(Interface ) DEC :
	 * 将当前 IndoorFunc 内内容写到缓冲区 IN : DataOutputStream oos : 输出流 OUT :
	 ******************************************************************************/
	@Override
	public void toCacheFile(DataOutputStream oos) throws IOException {
		super.toCacheFile(oos);
		// Both strings must be non-null for writeUTF, and both start as empty strings.
		oos.writeUTF(mStrSNDTType);
		oos.writeUTF(mStrBrandIconID);
		oos.writeInt(mLabelAngle);
		oos.writeFloat(mMaxRadius);
		oos.writeFloat(mLabelMaxWidth);
		oos.writeFloat(mLabelMaxHeight);
		oos.writeFloat(mLabelCenter.x);
		oos.writeFloat(mLabelCenter.y);
	}
}
