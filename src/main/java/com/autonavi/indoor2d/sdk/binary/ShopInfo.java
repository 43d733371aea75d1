/*
 * Holds a shop record's six strings, its label placement and its outline point count, in the data
 * order of the constructor parameters.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 店铺信息
 */
public class ShopInfo {
	private String mCpId;
	private String mPId;
	private String mName;
	private String mFeatureType;
	/**
	 * The second type string, the business-type field in the layout.
	 */
	private String mFeatureAmapType;
	private String mLogo; // 品牌图标 ID
	private ShopFont mShopFont;
	/**
	 * Read last in the record; IndoorParser reads this many outline points right after it.
	 */
	private int mGeoPointsNum;

	public ShopInfo(String cpId, String pId, String name, String featureType,
			String featureAmapType, String logo, ShopFont shopFont, int geoPointsNum) {
		mCpId = cpId;
		mPId = pId;
		mName = name;
		mFeatureType = featureType;
		mFeatureAmapType = featureAmapType;
		mLogo = logo;
		mShopFont = shopFont;
		mGeoPointsNum = geoPointsNum;
	}

	public String getCpId() {
		return mCpId;
	}

	public String getPId() {
		return mPId;
	}

	public String getName() {
		return mName;
	}

	public String getFeatureType() {
		return mFeatureType;
	}

	public String getFeatureAmapType() {
		return mFeatureAmapType;
	}

	public String getLogo() {
		return mLogo;
	}

	public ShopFont getShopFont() {
		return mShopFont;
	}

	public int getGeoPointsNum() {
		return mGeoPointsNum;
	}
}
