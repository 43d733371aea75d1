/*
 * Holds the fixed leading fields of a point entity: an identifier, a text field, a model index, a
 * target floor and one OffsetPoint position. It is a plain holder with no logic.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

/**
 * 2.0格式点实体model类，此类包含点模型中前一部分定义的基本数据；
 */
public class PointModel
{
	public static final int POINT_INFO_LENGTH = 128;									// 描述相关信息字段长度；
	public static final int POINT_CPID_LENGTH = 24;
	
	
	private String  	mCpId = null;												// 描述具有点属性的POI的CpId
	private String 		mInfo = null;												// 捕获性描述字段，存相关的描述信息
	private byte		mModelIndex;												// 描述象形符号
	private byte 		mToFloor;
	private OffsetPoint mPoint = null;
	
	/**
	 * Leaves the strings and the point null and both bytes 0.
	 */
	public PointModel() {}
	
	/**
	 * Keeps the given point by reference, so this model and the caller share one OffsetPoint.
	 */
	public PointModel(String cpId, String info, byte modelIndex,
			byte toFloor, OffsetPoint point) {
		super();
		mCpId = cpId;
		mInfo = info;
		mModelIndex = modelIndex;
		mToFloor = toFloor;
		mPoint = point;
	}
	
	public String  getCpId() {
		return mCpId;
	}
	
	public void  setCpId(String cpId) {
		this.mCpId = cpId;
	}
	
	public String getInfo() {
		return mInfo;
	}
	
	public void setInfo(String info) {
		this.mInfo = info;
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
	
	public OffsetPoint getPoint() {
		return mPoint;
	}
	
	public void setPoint(OffsetPoint point) {
		this.mPoint = point;
	}
	
}
