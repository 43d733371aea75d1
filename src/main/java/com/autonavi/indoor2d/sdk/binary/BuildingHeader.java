/*
 * Wraps the version number read from the first four bytes of the building data.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 建筑数据头
 */
public class BuildingHeader {
	private int mVersion; // 数据版本号

	public BuildingHeader(int version) {
		mVersion = version;
	}

	public int getVersion() {
		return mVersion;
	}
}
