package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;

import java.util.ArrayList;

/**
 * Interface indoor map data callback.
 *
 */
public interface IndoorDataCallBack  {
	/**
	 * <p>called before the data is parsed</p>
	 */
	public void onReadyParseData();
	/**
	 * <p>parse building info complete</p>
	 * @param	oBuilding	the object of IndoorBuilding parsed
	 */
	public void onFinishParseBuild(IndoorBuilding oBuilding);
	/**
	 * <p>parse floor info complete</p>
	 * @param	itemList	the array list of floor info for the indoor building
	 */
	public void onFinishParseFloor(ArrayList<IndoorFloor> itemList);
	/**
	 * <p>return the error code within the parsing data </p>
	 * @param	iError	the error code
	 */
	public void onRetErrorCode(int iError);
}
