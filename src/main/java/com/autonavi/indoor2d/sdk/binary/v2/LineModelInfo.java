/*
 * Holds the fixed leading fields of a polygon or polyline entity: string identifiers and text, a
 * model index, a target floor, a style code, a centre point and a count of boundary points. It
 * only stores values. The public length constants give field sizes in bytes but are not read by
 * any code in this class.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

/**
 * 2.0格式面实体model类，此类包含点模型中前一部分定义的基本数据；
 */
public class LineModelInfo
{
	private String  mCpId = null;													// 描述具有面边界或折线属性的POI的CpId
	private String 	mInfo = null;													// 捕获性描述字段，存相关的描述信息
	private String	mName = null;													// 描述具有面边界或折线属性的POI相关中文本地化名
	private byte	mModelIndex;													// 模型下标；
	private byte	mToFloor;														// 描述具有关联楼层的楼层模型或地下部分建模的的楼层
	private int 	mStyleType;														// 描述引用互联网上的分类规则
	private OffsetPoint mCenterPoint = null;										// 点坐标
	private int 	mLinePointNum;													// 描述当前条目面边界定义点个数

	public static final int LINE_INFO_LENGTH = 128;									// 描述相关信息字段长度；
	public static final int LINE_NAME_LENGTH = 2;									// 长度为2个字节
	public static final int LINE_CPID_LENGTH = 24;
		
	/**
	 * Leaves the three strings and the centre point null and the numeric fields 0, so callers must
	 * set them before reading.
	 */
	public LineModelInfo() {}

	/**
	 * Stores each argument as given, and the OffsetPoint is kept by reference, so later changes
	 * the caller makes to that point show up here.
	 */
	public LineModelInfo(String cpId, String info, String name,
			byte modelIndex, byte toFloor, int styleType,
			OffsetPoint centerPoint, int linePointNum ) {
		super();
		mCpId = cpId;
		mInfo = info;
		mName = name;
		mModelIndex = modelIndex;
		mToFloor = toFloor;
		mStyleType = styleType;
		mCenterPoint = centerPoint;
		mLinePointNum = linePointNum;
	}

	public String getCpId() {
		return mCpId;
	}

	public void setCpId(String cpId) {
		this.mCpId = cpId;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String info) {
		this.mInfo = info;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}

	public byte getModelIndex() {
		return mModelIndex;
	}

	public void setModelIndex(byte modelIndex) {
		this.mModelIndex = modelIndex;
	}

	public byte getToFloor() {
		return mToFloor;
	}

	public void setToFloor(byte toFloor) {
		this.mToFloor = toFloor;
	}

	public int getStyleType() {
		return mStyleType;
	}

	public void setStyleType(int styleType) {
		this.mStyleType = styleType;
	}

	/**
	 * Returns the stored object itself, so changing it changes this model's centre.
	 */
	public OffsetPoint getCenterPoint() {
		return mCenterPoint;
	}

	public void setCenterPoint(OffsetPoint centerPoint) {
		this.mCenterPoint = centerPoint;
	}

	/**
	 * Holds only the number of boundary points; the points themselves are not stored in this
	 * class.
	 */
	public int getLinePointNum ( ) {
		return mLinePointNum;
	}
	
	public void setLinePointNum( int linePointNum ) {
		this.mLinePointNum  = linePointNum;
	}
	
	
}
