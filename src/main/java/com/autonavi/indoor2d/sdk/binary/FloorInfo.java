/*
 * Holds the header of one floor record. Its four counts decide how many shops, public facilities,
 * connecting facilities and outline parts the parser reads next, in that order.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 楼层信息
 */
public class FloorInfo {
	private int mIndex; // 楼层号
	private String mFloorType;
	/**
	 * A count of zero or less gives an empty list, because the read loop never runs.
	 */
	private int mShopNum;
	private int mPubNum;
	private int mConNum;
	private int mFloorAreaNum; // 楼层轮廓个数

	public FloorInfo(int index, String floorType, int shopNum, int pubNum,
			int conNum, int floorAreaNum) {
		mIndex = index;
		mFloorType = floorType;
		mShopNum = shopNum;
		mPubNum = pubNum;
		mConNum = conNum;
		mFloorAreaNum = floorAreaNum;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getFloorType() {
		return mFloorType;
	}

	public int getShopNum() {
		return mShopNum;
	}

	public int getPubNum() {
		return mPubNum;
	}

	public int getConNum() {
		return mConNum;
	}

	public int getFloorAreaNum() {
		return mFloorAreaNum;
	}
}
