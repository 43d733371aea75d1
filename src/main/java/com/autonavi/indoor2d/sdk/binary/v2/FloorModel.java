/*
 * Holds one floor's entries from the model section: the floor info with its three counts, plus the
 * point, line and shop model lists, read in that order.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import java.util.List;

/**
 * 2.0格式一个楼层的模型点、线与店铺模型
 */
public class FloorModel
{
	/**
	 * Carries the floor number that ties these models to a floor; each list's size follows one of
	 * its counts.
	 */
	private ModelFloorInfo mModelFloorInfo;
	private List<PointModel> mPointModelList;
	private List<LineModel> mLineModelList;
	private List<ShopModel> mShopModelList;

	public FloorModel(ModelFloorInfo modelFloorInfo, List<PointModel> pointModelList,
			List<LineModel> lineModelList, List<ShopModel> shopModelList) {
		mModelFloorInfo = modelFloorInfo;
		mPointModelList = pointModelList;
		mLineModelList = lineModelList;
		mShopModelList = shopModelList;
	}

	public ModelFloorInfo getModelFloorInfo() {
		return mModelFloorInfo;
	}

	public List<PointModel> getPointModelList() {
		return mPointModelList;
	}

	public List<LineModel> getLineModelList() {
		return mLineModelList;
	}

	public List<ShopModel> getShopModelList() {
		return mShopModelList;
	}
}
