/*
 * Groups one floor's parsed records: its info, shops, public facilities, connecting facilities and
 * outline parts. Each list's size comes from the matching count in FloorInfo, because the parser
 * loops that many times.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.List;

/**
 * 楼层：店铺、公共设施、连通设施和楼层轮廓
 */
public class Floor {
	private FloorInfo mFloorInfo;
	private List<Shop> mShopList;
	/**
	 * Public and connecting facilities share the PubCon layout and are told apart only by
	 * position: the public list is read first.
	 */
	private List<PubCon> mPubList;
	private List<PubCon> mConList;
	private List<FloorParts> mFloorPartList;

	public Floor(FloorInfo floorInfo, List<Shop> shopList, List<PubCon> pubList,
			List<PubCon> conList, List<FloorParts> floorPartList) {
		mFloorInfo = floorInfo;
		mShopList = shopList;
		mPubList = pubList;
		mConList = conList;
		mFloorPartList = floorPartList;
	}

	public FloorInfo getFloorInfo() {
		return mFloorInfo;
	}

	public List<Shop> getShopList() {
		return mShopList;
	}

	public List<PubCon> getPubList() {
		return mPubList;
	}

	public List<PubCon> getConList() {
		return mConList;
	}

	public List<FloorParts> getFloorPartList() {
		return mFloorPartList;
	}
}
