/*
 * One facility record, read as five strings and one position. The same type serves both the public
 * and the connecting facility lists of a Floor.
 */
package com.autonavi.indoor2d.sdk.binary;

/**
 * 公共设施或连通设施点
 */
public class PubCon {
	private String mCpId;
	private String mPId;
	private String mName;
	private String mFeatureType;
	private String mAmapType;
	/**
	 * Position as an offset from the building center.
	 */
	private OffsetPoint mPubConGeo;

	public PubCon(String cpId, String pId, String name, String featureType,
			String amapType, OffsetPoint pubConGeo) {
		mCpId = cpId;
		mPId = pId;
		mName = name;
		mFeatureType = featureType;
		mAmapType = amapType;
		mPubConGeo = pubConGeo;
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

	public String getAmapType() {
		return mAmapType;
	}

	public OffsetPoint getPubConGeo() {
		return mPubConGeo;
	}
}
