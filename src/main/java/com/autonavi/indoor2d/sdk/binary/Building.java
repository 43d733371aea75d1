/*
 * Holds everything IndoorParser reads from one building's binary data: the header, the building
 * info, the outline, the per-floor lists and the optional model and classification sections. It
 * only stores the references it is given and returns the same lists; nothing is checked.
 */
package com.autonavi.indoor2d.sdk.binary;

import com.autonavi.indoor2d.sdk.binary.v2.Model;
import com.autonavi.indoor2d.sdk.binary.v3.Classfy;

import java.util.List;

/**
 * 解析后的建筑二进制数据
 */
public class Building {
	private BuildingHeader mHeader;
	private BuildingInfo mBuildingInfo;
	/**
	 * Building outline points, given as offsets from the center point stored in BuildingInfo.
	 */
	private List<OffsetPoint> mBuildingOutlineList;
	/**
	 * Floor numbers in data order. The parser fills this list, the two floor string lists and
	 * mFloorList with the same count, the building's floor count, so entries at the same position
	 * describe the same floor.
	 */
	private List<Integer> mFloorIndexList;
	private List<String> mFloorNonaList;
	private List<String> mFloorNameList;
	private List<Floor> mFloorList;
	/**
	 * Null when the model section's header reports a data length of 0.
	 */
	private Model mModel; // 2.0 模型部分，可为 null
	private Classfy mClassfy; // 3.0 业态分类部分，可为 null

	public Building(BuildingHeader header, BuildingInfo buildingInfo,
			List<OffsetPoint> buildingOutlineList, List<Integer> floorIndexList,
			List<String> floorNonaList, List<String> floorNameList,
			List<Floor> floorList, Model model, Classfy classfy) {
		mHeader = header;
		mBuildingInfo = buildingInfo;
		mBuildingOutlineList = buildingOutlineList;
		mFloorIndexList = floorIndexList;
		mFloorNonaList = floorNonaList;
		mFloorNameList = floorNameList;
		mFloorList = floorList;
		mModel = model;
		mClassfy = classfy;
	}

	public BuildingHeader getHeader() {
		return mHeader;
	}

	public BuildingInfo getBuildingInfo() {
		return mBuildingInfo;
	}

	public List<OffsetPoint> getBuildingOutlineList() {
		return mBuildingOutlineList;
	}

	public List<Integer> getFloorIndexList() {
		return mFloorIndexList;
	}

	public List<String> getFloorNonaList() {
		return mFloorNonaList;
	}

	public List<String> getFloorNameList() {
		return mFloorNameList;
	}

	public List<Floor> getFloorList() {
		return mFloorList;
	}

	public Model getModel() {
		return mModel;
	}

	public Classfy getClassfy() {
		return mClassfy;
	}
}
