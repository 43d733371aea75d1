/*
 * The two counts that open the model section: how many name strings follow, and how many floor
 * entries follow them.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

/**
 * 2.0格式模型信息：模型个数与模型楼层个数
 */
public class ModelInfo
{
	private int mModelCount;
	private int mModelFLoorCount;

	public ModelInfo(int modelCount, int modelFLoorCount) {
		mModelCount = modelCount;
		mModelFLoorCount = modelFLoorCount;
	}

	public int getModelCount() {
		return mModelCount;
	}

	public int getModelFLoorCount() {
		return mModelFLoorCount;
	}
}
