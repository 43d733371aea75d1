/*
 * Pairs line info with the polyline points read right after it.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import com.autonavi.indoor2d.sdk.binary.OffsetPoint;

import java.util.List;

/**
 * 2.0格式线模型：线信息与折线点
 */
public class LineModel
{
	/**
	 * IndoorParser always puts exactly one info in this list.
	 */
	private List<LineModelInfo> mLineModelInfoList;
	private List<OffsetPoint> mLineOutLineList;

	public LineModel(List<LineModelInfo> lineModelInfoList, List<OffsetPoint> lineOutLineList) {
		mLineModelInfoList = lineModelInfoList;
		mLineOutLineList = lineOutLineList;
	}

	public List<LineModelInfo> getLineModelInfoList() {
		return mLineModelInfoList;
	}

	public List<OffsetPoint> getLineOutLineList() {
		return mLineOutLineList;
	}
}
