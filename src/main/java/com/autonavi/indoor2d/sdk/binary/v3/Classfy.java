/*
 * Holds the classification section as two lists read back to back: shop categories first, then
 * facility categories, each sized by its own count.
 */
package com.autonavi.indoor2d.sdk.binary.v3;

import java.util.List;

/**
 * 3.0格式业态分类：店铺分类与公共设施分类
 */
public class Classfy
{
	private List<ClassfyInfo> mShopClassfyInfoList;
	private List<ClassfyInfo> mPubConClassfyInfoList;

	public Classfy(List<ClassfyInfo> shopClassfyInfoList, List<ClassfyInfo> pubConClassfyInfoList) {
		mShopClassfyInfoList = shopClassfyInfoList;
		mPubConClassfyInfoList = pubConClassfyInfoList;
	}

	public List<ClassfyInfo> getShopClassfyInfoList() {
		return mShopClassfyInfoList;
	}

	public List<ClassfyInfo> getPubConClassfyInfoList() {
		return mPubConClassfyInfoList;
	}
}
