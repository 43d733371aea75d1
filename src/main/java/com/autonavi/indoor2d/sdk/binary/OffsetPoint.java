/*
 * One float pair from the data, with x in the longitude direction and y in the latitude direction,
 * stored as read.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 坐标点：相对建筑中心的微度偏移（店铺标注锚点为毫米）
 */
public class OffsetPoint {
	private float mLng;
	private float mLat;

	public OffsetPoint(float lng, float lat) {
		mLng = lng;
		mLat = lat;
	}

	public float getLng() {
		return mLng;
	}

	public float getLat() {
		return mLat;
	}
}
