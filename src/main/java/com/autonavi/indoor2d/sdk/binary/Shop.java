/*
 * Pairs a shop's info with its outline points. When IndoorParser builds it, the list size matches
 * the info's point count.
 */
package com.autonavi.indoor2d.sdk.binary;

import java.util.List;

/**
 * 店铺
 */
public class Shop {
	private ShopInfo mShopInfo;
	private List<OffsetPoint> mShopOutlineList;

	public Shop(ShopInfo shopInfo, List<OffsetPoint> shopOutlineList) {
		mShopInfo = shopInfo;
		mShopOutlineList = shopOutlineList;
	}

	public ShopInfo getShopInfo() {
		return mShopInfo;
	}

	public List<OffsetPoint> getShopOutlineList() {
		return mShopOutlineList;
	}
}
