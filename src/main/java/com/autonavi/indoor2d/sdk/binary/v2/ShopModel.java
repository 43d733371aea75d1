/*
 * One shop model entry: two fixed-width strings, a model index byte and a style int32, with no
 * geometry of its own. The CpId field ties it to a shop.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 2.0格式店铺模型：按 CpId 给店铺一个专题样式
 */
public class ShopModel
{
	private String mCpId;
	private String mInfo;
	private byte mModelIndex;
	private int mStyleType;

	public ShopModel(String cpId, String info, byte modelIndex, int styleType) {
		mCpId = cpId;
		mInfo = info;
		mModelIndex = modelIndex;
		mStyleType = styleType;
	}

	public String getCpId() {
		return mCpId;
	}

	public String getInfo() {
		return mInfo;
	}

	public byte getModelIndex() {
		return mModelIndex;
	}

	public int getStyleType() {
		return mStyleType;
	}
}
