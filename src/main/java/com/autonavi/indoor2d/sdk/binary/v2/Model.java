/*
 * Holds the model section: its two counts, the model name strings and one FloorModel per model
 * floor. The name list and the floor list are sized by ModelInfo's two counts.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

import java.util.List;

/**
 * 2.0格式模型部分：模型名称与各楼层的模型
 */
public class Model
{
	private ModelInfo mModelInfo;
	private List<String> mModelNameList;
	private List<FloorModel> mModelFloorList;

	public Model(ModelInfo modelInfo, List<String> modelNameList, List<FloorModel> modelFloorList) {
		mModelInfo = modelInfo;
		mModelNameList = modelNameList;
		mModelFloorList = modelFloorList;
	}

	public ModelInfo getModelInfo() {
		return mModelInfo;
	}

	public List<String> getModelNameList() {
		return mModelNameList;
	}

	public List<FloorModel> getModelFloorList() {
		return mModelFloorList;
	}
}
