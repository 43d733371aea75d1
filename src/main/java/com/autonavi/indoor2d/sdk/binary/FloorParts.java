/*
 * One piece of a floor outline: its point count as read from the data, and the points read right
 * after it. When IndoorParser builds it, the count equals the list size.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.List;

/**
 * 楼层轮廓的一部分
 */
public class FloorParts {
	private int mFloorPartsGeoCounts;
	private List<OffsetPoint> mFloorOutlineList;

	public FloorParts(int floorPartsGeoCounts, List<OffsetPoint> floorOutlineList) {
		mFloorPartsGeoCounts = floorPartsGeoCounts;
		mFloorOutlineList = floorOutlineList;
	}

	public int getFloorPartsGeoCounts() {
		return mFloorPartsGeoCounts;
	}

	public List<OffsetPoint> getFloorOutlineList() {
		return mFloorOutlineList;
	}
}
