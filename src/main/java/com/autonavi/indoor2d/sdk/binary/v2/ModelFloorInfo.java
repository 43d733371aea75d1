/*
 * Header of one floor in the model section: a floor number followed by the counts of point, line
 * and shop models. IndoorParser reads those models in that order and uses the counts as loop
 * bounds.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 2.0格式模型楼层信息
 */
public class ModelFloorInfo
{
	private int mFloorIndex;
	private int mPointModeNum;
	private int mLineModeNum;
	private int mShopModelNum;

	public ModelFloorInfo(int floorIndex, int pointModeNum, int lineModeNum, int shopModelNum) {
		mFloorIndex = floorIndex;
		mPointModeNum = pointModeNum;
		mLineModeNum = lineModeNum;
		mShopModelNum = shopModelNum;
	}

	public int getFloorIndex() {
		return mFloorIndex;
	}

	public int getPointModeNum() {
		return mPointModeNum;
	}

	public int getLineModeNum() {
		return mLineModeNum;
	}

	public int getShopModelNum() {
		return mShopModelNum;
	}
}
