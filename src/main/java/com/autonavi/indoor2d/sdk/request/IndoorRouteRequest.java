/*
 * Builds the query string for an indoor route request and parses the JSON route answer into one
 * RoutePathData, which is handed to the IndoorRouteCallBack set on this object. Callers set the
 * route callback, then call one of the two setRequestParams variants. The constructor registers
 * this object as the base request's callback, so the OnResponse hooks below receive the answer.
 * Parsing walks the route entries, then each entry's path, then its naviInfoList floors, then each
 * floor's geometry points.
 */
package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.IndoorPoint;
import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.indoor2d.sdk.model.RoutePathFloor;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>route request</p>
 *
 */
public class IndoorRouteRequest extends IndoorRequestBase 
					implements IndoorRequestBase.IndoorRequestCallBack {
	private final static String REQUEST_PATH = "ws/transfer/navigation/indoor?";
	/**save the route info*/
	private RoutePathData mRouteData = new RoutePathData();
	/**
	 * Must be set before a response is parsed, because OnResponseDataParse calls it on both the
	 * success and the failure path.
	 */
	private IndoorRouteCallBack mRouteCallBack;
	/**
	 * <p>set the IndoorRouteCallBack object </p>
	 */
	public void setRouteCallBack(IndoorRouteCallBack ob) {
		mRouteCallBack = ob;
	}
	/**
	 * <p>Constructor</p>
	 * @param	requestUrl	the request url string
	 */
	public IndoorRouteRequest(String requestUrl) {
		super(requestUrl, REQUEST_PATH);
		// Registers this object as the base request's callback, so the OnResponse methods below
		// are the ones handed the server answer.
		setRequestCallBack(this);
	}
	public void setRequestParams(String buildId, 
								String startId,
								String sStartIdType,
								String endId,
								String sEndIdType){
		// Parameters are built only for GET; for any other request method this call sets nothing.
		if (mRequestMethod.equals("GET")) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("from=" + super.getRequestSource() + "&");
			stringBuffer.append("language=zh_CN&");
			stringBuffer.append("output=json&");
			// The sign covers only the fixed prefix and the building id, e.g. buildId "B001" signs
			// "autonaviB001"; the start and stop values are not part of it.
			StringBuilder sb = new StringBuilder("autonavi");
			sb.append(buildId);
			stringBuffer.append("sign=" + IndoorUtility.getSignString(sb.toString()) + "&");
			stringBuffer.append("channel=autonavi&");
			stringBuffer.append("buildingid=" + buildId + "&");
			stringBuffer.append("charset=utf8&");
			stringBuffer.append("startid=" + startId + "&");
			stringBuffer.append("startidtype=" + sStartIdType + "&");
			stringBuffer.append("stopid=" + endId + "&");
			stringBuffer.append("stopidtype=" + sEndIdType + "&");
			stringBuffer.append("Availability=true");
			super.setRequestParams(stringBuffer.toString());
		}
	}
	public void setRequestParams(String buildId, 
			int startFloorId,
			String startX,
			String startY,
			String sStartIdType,
			String endId,
			String sEndIdType){
		if (mRequestMethod.equals("GET")) {
			StringBuffer stringBuffer = new StringBuffer();
			// This variant gives the start as a floor plus x/y coordinates instead of startid.
			stringBuffer.append("from=" + super.getRequestSource() + "&");
			stringBuffer.append("language=zh_CN&");
			stringBuffer.append("output=json&");
			StringBuilder sb = new StringBuilder("autonavi");
			sb.append(buildId);
			stringBuffer.append("sign=" + IndoorUtility.getSignString(sb.toString()) + "&");
			stringBuffer.append("channel=autonavi&");
			stringBuffer.append("buildingid=" + buildId + "&");
			stringBuffer.append("charset=utf8&");
			// startFloorId is an int, so it is appended as its decimal text, e.g. 3 gives
			// startfloor=3.
			stringBuffer.append("startfloor=" + startFloorId + "&");
			stringBuffer.append("startx=" + startX + "&");
			stringBuffer.append("starty=" + startY + "&");
			stringBuffer.append("startidtype=" + sStartIdType + "&");
			stringBuffer.append("stopid=" + endId + "&");
			stringBuffer.append("stopidtype=" + sEndIdType + "&");
			stringBuffer.append("Availability=true");
			super.setRequestParams(stringBuffer.toString());
		}
	}
	@Override
	public int OnResponseError(int errorCode) {
		// Returns the field mErrorCode, not the parameter.
		return this.mErrorCode;
	}
	@Override
	public int OnResponseDataParse(byte[] rs) {
		return 0;
	}
	@Override
	public int OnResponseDataParse(JSONObject jsonObj) {
		try {
			// If the answer has no "route" array, optJSONArray returns null and length() throws;
			// the catch below then records CLIENT_ERR_PARSE.
			JSONArray jsonArray = jsonObj.optJSONArray("route");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				parseRouteInfo(json);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
			// On a parse failure the callback gets the error code first and then still receives
			// onFinishParseRouteData with whatever entries were parsed before the failure.
			mRouteCallBack.onRetRouteErrorCode(IndoorErrorCode.CLIENT_ERR_PARSE);
		}
		// Runs on success and failure alike; floors from every route entry, and from any earlier
		// parse on this object, accumulate in mRouteData.mFullPath.
		mRouteCallBack.onFinishParseRouteData(mRouteData);
		return mErrorCode;
	}
	

	/**
	 * <p>parse route info</p>
	 * @param	jsonObj		JsonObject of route info
	 */
	private int parseRouteInfo( JSONObject jsonObj) {
		try {
			// Each route entry overwrites these summary fields, so with several entries the
			// status, building and distance of the last one remain.
			mRouteData.mResponseStatus = jsonObj.optString("status","");
			mRouteData.mBuildingId = jsonObj.optString("building","");
			// A "buildingId" key wins over "building": with only {"building":"B1"} the id stays
			// "B1", and with neither key it is the empty string.
			mRouteData.mBuildingId = jsonObj.optString("buildingId", mRouteData.mBuildingId);
			mRouteData.mDistance = jsonObj.optInt("distance",0);
			JSONObject obj = jsonObj.optJSONObject("path");
			if (obj != null) {
				parsePath( obj );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	}
	private int parsePath( JSONObject jsonObj ) {
		try {
			JSONArray obj = jsonObj.optJSONArray("naviInfoList");
			if (obj != null) {
				int size = obj.length();
				for (int i = 0; i < size; i++) {
					// Null or non-object items are skipped; each helper catches its own exception
					// and records CLIENT_ERR_PARSE, so one bad floor does not stop the others.
					JSONObject tempObj = obj.optJSONObject(i);
					if (tempObj != null) {
						parseFloorRoutePathList(tempObj);
					}
				}
			}	
		}catch (Exception ex) {
			ex.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	}
	private int parseFloorRoutePathList(JSONObject jsonObj) {
		try {
			RoutePathFloor pathFloor = new RoutePathFloor();
			pathFloor.mAction = jsonObj.optString("action","");
			pathFloor.mBuildingId = jsonObj.optString("buildingId","");
			pathFloor.mFloorNumber = jsonObj.optString("floor","");
			pathFloor.mFloorName = jsonObj.optString("fn","");
			JSONArray floorPathPointJsonArray = jsonObj.optJSONArray("geometry");
			if (floorPathPointJsonArray != null) {
				int count = floorPathPointJsonArray.length();
				for (int iCount = 0; iCount < count; iCount++) {
					JSONObject oPoint = floorPathPointJsonArray
							.optJSONObject(iCount);
					if (oPoint != null) {
						parsePathPointList(oPoint, pathFloor);
					}
				}
			}
			pathFloor.mSegDistance = jsonObj.optInt("segDistance",0);

			// The floor is added only after all its points are read; an exception before this line
			// drops the whole floor.
			mRouteData.mFullPath.add(pathFloor);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	}
	private int parsePathPointList(JSONObject jsonObj, RoutePathFloor pathFloor) {
		try {
			IndoorPoint oPoint = new IndoorPoint();
			// Missing coordinates default to 0, so a point without x or y is kept at the origin
			// rather than skipped.
			oPoint.x = jsonObj.optDouble("x",0);
			oPoint.y = jsonObj.optDouble("y", 0);
			pathFloor.mPathPointLst.add(oPoint);
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	}
}
