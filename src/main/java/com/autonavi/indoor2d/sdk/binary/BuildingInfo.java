/*
 * Holds the building-level fields read right after the version, in the same order as the
 * constructor parameters. Its floor count and outline point count tell IndoorParser how many floor
 * entries and outline points follow.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 建筑信息
 */
public class BuildingInfo {
	private String mPId;
	private String mCpId;
	private String mNameCn;
	private String mNameEn;
	private String mBuildingtype;
	private OffsetPoint mCenterPoint; // 建筑中心经纬度（度）
	private int mDefualtFloor;
	/**
	 * These three flags are single bytes and are stored exactly as read.
	 */
	private byte mPano;
	private byte mLocation;
	private byte mRouting;
	/**
	 * The number of floors. The parser reads this many floor numbers, this many of each floor
	 * string and this many Floor records; a value of 0 or less yields empty lists.
	 */
	private int mFloorNum;
	/**
	 * The parser reads this many points, 8 bytes each, right after the building info.
	 */
	private int mGeoPointsNum; // 建筑轮廓点个数

	public BuildingInfo(String pId, String cpId, String nameCn, String nameEn,
			String buildingtype, OffsetPoint centerPoint, int defualtFloor,
			byte pano, byte location, byte routing, int floorNum, int geoPointsNum) {
		mPId = pId;
		mCpId = cpId;
		mNameCn = nameCn;
		mNameEn = nameEn;
		mBuildingtype = buildingtype;
		mCenterPoint = centerPoint;
		mDefualtFloor = defualtFloor;
		mPano = pano;
		mLocation = location;
		mRouting = routing;
		mFloorNum = floorNum;
		mGeoPointsNum = geoPointsNum;
	}

	public String getPId() {
		return mPId;
	}

	public String getCpId() {
		return mCpId;
	}

	public String getNameCn() {
		return mNameCn;
	}

	public String getNameEn() {
		return mNameEn;
	}

	public String getBuildingtype() {
		return mBuildingtype;
	}

	public OffsetPoint getCenterPoint() {
		return mCenterPoint;
	}

	public int getDefualtFloor() {
		return mDefualtFloor;
	}

	public byte getPano() {
		return mPano;
	}

	public byte getLocation() {
		return mLocation;
	}

	public byte getRouting() {
		return mRouting;
	}

	public int getFloorNum() {
		return mFloorNum;
	}

	public int getGeoPointsNum() {
		return mGeoPointsNum;
	}
}
