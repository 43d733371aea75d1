/*
 * Requests indoor map data for one POI and turns the server's binary reply into the SDK's model
 * objects, which it delivers through an IndoorDataCallBack. The constructor registers the object
 * as its own request callback, so the base class hands responses to OnResponseDataParse or
 * OnResponseError. A byte response is checked for a status byte and parsed by IndoorParser into a
 * Building. doParseBuilding then walks that Building, filling an IndoorBuilding through
 * installBuilding and one IndoorFloor per floor through installFloor, installShops, installPubs
 * and installShopFont, and attaches model points, lines and shop render modes to each floor. The
 * callback must be set before any response arrives, because every outcome is reported through it.
 */
package com.autonavi.indoor2d.sdk.request;

import android.annotation.TargetApi;
import android.os.Build;

import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.binary.Building;
import com.autonavi.indoor2d.sdk.binary.Floor;
import com.autonavi.indoor2d.sdk.binary.FloorParts;
import com.autonavi.indoor2d.sdk.binary.IndoorParser;
import com.autonavi.indoor2d.sdk.binary.OffsetPoint;
import com.autonavi.indoor2d.sdk.binary.PubCon;
import com.autonavi.indoor2d.sdk.binary.Shop;
import com.autonavi.indoor2d.sdk.binary.v2.FloorModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.PointModel;
import com.autonavi.indoor2d.sdk.binary.v2.ShopModel;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.RenderMode;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;
import com.autonavi.indoor2d.sdk.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts both as the request and as its own IndoorRequestCallBack. Each callback returns 1 on
 * success or an error code, and on failure the same code is also passed to mIndoorDataCallBack.
 */
public class IndoorDataRequest extends IndoorRequestBase implements IndoorRequestBase.IndoorRequestCallBack {
	
    private static final String REQUEST_PATH = "ws/mapapi/indoor_maps/?";
    
    /**
     * Receives every parse result and error. It must be non-null before the request runs, because
     * each response path calls it.
     */
    private IndoorDataCallBack mIndoorDataCallBack;

    public void setIndoorDataCallBack(IndoorDataCallBack callback){
    	this.mIndoorDataCallBack = callback;
    }

    /**
     * Fixes the output format to "bin" before any parameters are built, because the GET branch of
     * setRequestParams reads it back through getOutputFormat. Registering this object as the
     * request callback sends responses to the OnResponse methods below.
     */
    public IndoorDataRequest(final String dataUrl) {
        super(dataUrl, REQUEST_PATH);
        super.setOutputFormat("bin");
        setRequestCallBack(this);
    }

    /**
     * Builds parameters for the method already held in mRequestMethod, which must be non-null. GET
     * gets one query string, POST gets a new name-value list, and any other method leaves the
     * parameters untouched. The sign is computed from the literal prefix plus the POI id, so it
     * changes with sPOIId. For example, sPOIId "B0" and floor -1 give "...&poiid=B0&floor=-1&...",
     * and no ampersand follows the last pair.
     */
    public void setRequestParams(final String sPOIId, final int floor) {
        if(this.mRequestMethod.equals("GET")){
            StringBuffer buf = new StringBuffer();
            // 设置和服务端请求的参数列表
            buf.append("from=" + super.getRequestSource() + "&");
            buf.append("compress=true&");
            buf.append("poiid=" + sPOIId + "&");
            buf.append("floor=" + floor + "&");
            buf.append("language=zh_CN&");
            buf.append("output=" + super.getOutputFormat() + "&");
            buf.append("sign=" + IndoorUtility.getSignString("autonavi" + sPOIId) + "&");
            buf.append("channel=autonavi&");
            buf.append("allfloors=true&");
            buf.append("servicetype=sdk&");
            buf.append("test=false&");
            buf.append("version=" + IndoorDataManager.getInstance().getVersion() + "&");
            buf.append("Availability=true");

            super.setRequestParams(buf.toString());
        }else if(this.mRequestMethod.equals("POST")){
            // A new list is made on each call, so calling this twice does not pile up duplicate
            // pairs.
            mPairParamList = new ArrayList<BasicNameValuePair>();
            mPairParamList.add(new BasicNameValuePair("from" , android.os.Build.MODEL));
            mPairParamList.add(new BasicNameValuePair("compress","true"));
            mPairParamList.add(new BasicNameValuePair("poiid", sPOIId));
            mPairParamList.add(new BasicNameValuePair("floor", String.valueOf(floor)));
            mPairParamList.add(new BasicNameValuePair("language","zh_CN"));
            mPairParamList.add(new BasicNameValuePair("output","json"));
            mPairParamList.add(new BasicNameValuePair("sign",IndoorUtility.getSignString("autonavi"+sPOIId)));
            mPairParamList.add(new BasicNameValuePair("channel","autonavi"));
            mPairParamList.add(new BasicNameValuePair("allfloors" , "true"));
            mPairParamList.add(new BasicNameValuePair("servicetype","autonavi"));
            mPairParamList.add(new BasicNameValuePair("test","false"));
            mPairParamList.add(new BasicNameValuePair("version" , IndoorDataManager.getInstance().getVersion()));
            mPairParamList.add(new BasicNameValuePair("Availability" , "true"));
        }
    }

    /**
     * JSON replies are acknowledged with 1 and not parsed; only the byte-array overload builds
     * models.
     */
    @Override
    public int OnResponseDataParse(final JSONObject json) {
        return 1;
    }
    
    /**
     * Fills an empty floor name from the floor number: 2 becomes "2F", 0 becomes "0F" and -1
     * becomes "B1". A name that is already non-empty is kept. mFloorNona must be non-null, because
     * its length is read.
     */
    private void setFloorAliasName(final IndoorFloor floor){
        if(floor == null){
            return;
        }
        String floorAliasName = "";
        if(floor.mFloorNona.length() ==0){
            if(floor.mFloorNo>=0){
                floorAliasName = floor.mFloorNo+"F";
            }else{
                floorAliasName = "B" + floor.mFloorNo*-1;
            }
            floor.mFloorNona = floorAliasName;
        }
    }
    
	/**
	 * Returns the Chinese name of the named, typed function area whose geometric centre is closest
	 * to the pub's centre. It returns an empty string if either argument is null or no area passes
	 * the filters. Distances are compared squared, which gives the same order as true distances
	 * without a square root.
	 */
	private String getNearestFunc(final IndoorFloor floor, final IndoorPub pub){
		if(floor == null || pub == null){
			return "";
		}
		String nearestFunc = "";
		float distance = 0.0f;
		Point2dFloat pubCenter = pub.getGeoCenter();
		int funcNum = floor.mIndoorfuncList.size();
		for(int j=0;j<funcNum;j++){
			IndoorFunc func = floor.mIndoorfuncList.get(j);
			//过滤没有名称的项
			if(func.mStrNameZn == null || func.mStrNameZn.length() == 0){
				continue;
			}
			//过滤类型码为100、200、300的项
			if (func.isNullType() || func.isFloorBoundType() || func.isClosedType()) {
				continue;
			}
			Point2dFloat funcCenter = func.getGeoCenter();
			float offset_x = (pubCenter.x - funcCenter.x);
			float offset_y = (pubCenter.y - funcCenter.y);
			float distanceTemp = offset_x*offset_x+offset_y*offset_y;
			// An empty result stands for "no candidate yet", which works because unnamed areas
			// were skipped above. On a tie the earlier area is kept, because the comparison is
			// strict.
			if(nearestFunc.length() == 0){
				nearestFunc = func.mStrNameZn;
				distance = distanceTemp;
			}else{
				if(distanceTemp < distance){
					nearestFunc = func.mStrNameZn;
					distance = distanceTemp;
				}
			}
		}
		return nearestFunc;
	
	}

	/**
	 * The first byte is a status code. 0 means new data follows. 1, 2 and 3 are reported as errors
	 * through the callback and returned. Any other value also falls through to parsing. The buffer
	 * must hold at least one byte.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public int OnResponseDataParse(final byte[] buffer) {
		int ret = 1;
		if (buffer[0] == 0) {
			LogHelper.print("indoor_new_data=====>","indoor_new_data");
		} else if (1 == buffer[0]) {
			LogHelper.print("indoor_no_new_data=====>","indoor_no_new_data");
			ret = IndoorErrorCode.INDOOR_NO_NEW_DATA;
			mIndoorDataCallBack.onRetErrorCode(IndoorErrorCode.INDOOR_NO_NEW_DATA);
			return ret;
		} else if (2 == buffer[0]) {
			LogHelper.print("indoor_no_data=====>","indoor_no_data");
			ret = IndoorErrorCode.INDOOR_NO_DATA;
			mIndoorDataCallBack.onRetErrorCode(IndoorErrorCode.INDOOR_NO_DATA);
			return ret;
		} else if (3 == buffer[0]) {
			LogHelper.print("indoor_server_error=====>","indoor_server_error");
			ret = IndoorErrorCode.CLIENT_ERR_HTTP;
			mIndoorDataCallBack.onRetErrorCode(IndoorErrorCode.CLIENT_ERR_HTTP);
			return ret;
		}
		Building building = null;
		try {
			// Strips the status byte so IndoorParser sees only the payload; for a 10-byte buffer
			// it receives bytes 1 to 9. Any exception during parsing becomes
			// CLIENT_ERR_INDOOR_DATA_PARSE.
			byte[] temp = Arrays.copyOfRange(buffer, 1, buffer.length);
			building = IndoorParser.parseData(temp);
		} catch (Exception e) {
			e.printStackTrace();
			ret = IndoorErrorCode.CLIENT_ERR_INDOOR_DATA_PARSE;
			LogHelper.print("indoor_data_parse_error=====>","indoor_data_parse_error");
			mIndoorDataCallBack.onRetErrorCode(IndoorErrorCode.CLIENT_ERR_INDOOR_DATA_PARSE);
			return ret;
		}
		return doParseBuilding(building);
	}

	/**
	 * Calls onReadyParseData before any work. When finished, it reports the building before the
	 * floor list and returns 1.
	 */
	private int doParseBuilding(final Building building){
		mIndoorDataCallBack.onReadyParseData();
		IndoorBuilding parsedBuilding = new IndoorBuilding();
		installBuilding(parsedBuilding, building);
		int nFloorNum = building.getBuildingInfo().getFloorNum();
		// Finds the position of the building's default floor in the floor index list. For a list
		// [-1, 1, 2] and default floor 1, the position is 1. If no entry matches,
		// mDefaultFloorIndex keeps the value IndoorBuilding was created with.
		for (int i = 0; i < nFloorNum; i++) {
			int nIndexValue = building.getFloorIndexList().get(i);
			if (nIndexValue == building.getBuildingInfo().getDefualtFloor()) {
				parsedBuilding.mDefaultFloorIndex = i;
				break;
			}
		}
		int nModelNum = 0;
		int nModelFloorNum = 0;
		// Without model data both counts stay 0, so the model loops below do nothing and floors
		// get no models.
		if (building.getModel() != null) {
			nModelNum = building.getModel().getModelInfo().getModelCount();
			nModelFloorNum = building.getModel().getModelInfo().getModelFLoorCount();
			parsedBuilding.mModeNameList = building.getModel().getModelNameList();
		}

		ArrayList<IndoorFloor> floorList = new ArrayList<IndoorFloor>();
		Map<String, IndoorFunc> mapShops = new HashMap<String, IndoorFunc>();
		for (int i = 0; i < nFloorNum; i++) {
			// Cleared for each floor, so a source id only finds shops on the floor being built. If
			// two shops on one floor share an id, the later one wins.
			mapShops.clear();
			IndoorFloor parsedfloor = new IndoorFloor();
			Floor floorData = building.getFloorList().get(i);
			// Floor names are taken from the building's name list at the same position as the
			// floor list, so both lists must line up. installFloor only replaces an empty name.
			parsedfloor.mFloorNona = parsedBuilding.mFloorNonaList.get(i);
			installFloor(parsedfloor, floorData, mapShops);

			// Each floor gets its own IndoorModel for each model name, in name-list order. A model
			// index read from point or line data is therefore used directly as a position in
			// mModelList and must be below nModelNum.
			for (int j = 0; j < nModelNum; j++) {
				IndoorModel model = new IndoorModel();
				model.mStrModelName = building.getModel().getModelNameList().get(j);
				model.mModelIndex = j;
				parsedfloor.mModelList.add(model);
			}

			for (int k = 0; k < nModelFloorNum; k++) {
				FloorModel floorModel = building.getModel().getModelFloorList().get(k);
				int nFloorNo = floorModel.getModelFloorInfo().getFloorIndex();
				// Only the first FloorModel whose floor index equals this floor's number is
				// applied; the break below ends the search.
				if (parsedfloor.mFloorNo == nFloorNo) {
					// point
					int pointCount = floorModel.getModelFloorInfo()
							.getPointModeNum();
					for (int pointcount = 0; pointcount < pointCount; pointcount++) {
						PointModel pointModel = floorModel.getPointModelList()
								.get(pointcount);
						int modelIndex = pointModel.getModelIndex();
						IndoorModelPoint parsedModelPoint = new IndoorModelPoint();
						parsedModelPoint.mStrNote = pointModel.getInfo();
						parsedModelPoint.mStrSourceID = pointModel.getCpId();
						parsedModelPoint.mToFloor = pointModel.getToFloor();
						// geo
						ArrayList<Point2dFloat> pointList = new ArrayList<Point2dFloat>();
						Point2dFloat newPoint = new Point2dFloat(pointModel
								.getPoint().getLng(), pointModel.getPoint()
								.getLat());
						pointList.add(newPoint);
						parsedModelPoint.mGeometryList.add(pointList);
						parsedModelPoint.mModelIndex = modelIndex;
						parsedfloor.mModelList.get(modelIndex).mModelPointList
								.add(parsedModelPoint);
					}

					// line
					int lineCount = floorModel.getModelFloorInfo()
							.getLineModeNum();
					for (int linecount = 0; linecount < lineCount; linecount++) {
						LineModel lineModel = floorModel.getLineModelList()
								.get(linecount);
						// Only the first info entry of a line model supplies its index, name,
						// style and label centre.
						LineModelInfo lineModelInfo = lineModel
								.getLineModelInfoList().get(0);
						int modelIndex = lineModelInfo.getModelIndex();
						IndoorModelLine parsedModelLine = new IndoorModelLine();
						parsedModelLine.mStrNote = lineModelInfo.getInfo();
						parsedModelLine.mStrNameZn = lineModelInfo.getName();
						parsedModelLine.mStyleType = lineModelInfo.getStyleType();
						parsedModelLine.mLableCenter.x = lineModelInfo
								.getCenterPoint().getLng();
						parsedModelLine.mLableCenter.y = lineModelInfo
								.getCenterPoint().getLat();
						List<OffsetPoint> lstPoints = lineModel
								.getLineOutLineList();
						ArrayList<Point2dFloat> pointList = new ArrayList<Point2dFloat>();
						// Uses the declared point count, not the outline list size, so the list
						// must hold at least that many points.
						int pointNum = lineModelInfo.getLinePointNum();
						for (int p = 0; p < pointNum; p++) {
							Point2dFloat newPoint = new Point2dFloat(
									lstPoints.get(p).getLng(), lstPoints.get(p)
											.getLat());
							pointList.add(newPoint);
						}
						parsedModelLine.mGeometryList.add(pointList);
						parsedModelLine.mModelIndex = modelIndex;
						parsedfloor.mModelList.get(modelIndex).mModelLineList
								.add(parsedModelLine);
					}
					// shop
					int polygonCount = floorModel.getModelFloorInfo()
							.getShopModelNum();
					for (int plygoncount = 0; plygoncount < polygonCount; plygoncount++) {
						ShopModel shopModel = null;
						IndoorFunc func = null;
						String strKey = floorModel.getShopModelList()
								.get(plygoncount).getCpId();
						// A shop model adds a RenderMode to the function area with the same source
						// id on this floor. Ids with no matching area are skipped.
						if (mapShops.containsKey(strKey)) {
							func = mapShops.get(strKey);
							shopModel = floorModel.getShopModelList().get(
									plygoncount);
							RenderMode renderMode = new RenderMode();
							renderMode.mPriceInfo = shopModel.getInfo();
							renderMode.mStyleType = shopModel.getStyleType();
							renderMode.mModeIndex = shopModel.getModelIndex();
							func.mRenderModeList.add(renderMode);
						}
					}

					break;
				}

			}
			floorList.add(parsedfloor);
		}
		mIndoorDataCallBack.onFinishParseBuild(parsedBuilding);
		mIndoorDataCallBack.onFinishParseFloor(floorList);
		return 1;
	}
	/**
	 * Copies header and building info into the SDK model. The pano, location and routing flags map
	 * 1 to true and 0 to false; any other byte leaves the field's existing value unchanged.
	 */
	private void installBuilding(final IndoorBuilding parsedBuilding,
			final Building building) {
		parsedBuilding.mVersion = building.getHeader().getVersion();
		parsedBuilding.mStrAutonaviPID = building.getBuildingInfo().getPId();
		parsedBuilding.mAutoNaviType = Integer.valueOf(building
				.getBuildingInfo().getBuildingtype());
		parsedBuilding.mStrSourceID = building.getBuildingInfo().getCpId();
		parsedBuilding.mStrNameZn = building.getBuildingInfo().getNameCn();
		parsedBuilding.mStrNameEn = building.getBuildingInfo().getNameEn();
		parsedBuilding.mDefaultFloor = building.getBuildingInfo()
				.getDefualtFloor();

		parsedBuilding.mLon = building.getBuildingInfo()
				.getCenterPoint().getLng();
		parsedBuilding.mLat = building.getBuildingInfo()
				.getCenterPoint().getLat();

		parsedBuilding.mFloorIndexList = building
				.getFloorIndexList();
		parsedBuilding.mFloorNonaList = building
				.getFloorNonaList();
		parsedBuilding.mFloorNameList = building
				.getFloorNameList();
		// Categories are set only when classification data exists; otherwise both category fields
		// keep their initial values.
		if (building.getClassfy() != null) {
			parsedBuilding.mShopCategory = building.getClassfy()
					.getShopClassfyInfoList();
			parsedBuilding.mPubCategory = building.getClassfy()
					.getPubConClassfyInfoList();
		}
		byte isPano = building.getBuildingInfo().getPano();
		if (isPano == 1) {
			parsedBuilding.isCanPano = true;
		} else if (isPano == 0) {
			parsedBuilding.isCanPano = false;
		}
		byte isLocate = building.getBuildingInfo().getLocation();
		if (isLocate==1) {
			parsedBuilding.isCanLocation = true;
		} else if (isLocate==0) {
			parsedBuilding.isCanLocation = false;
		}
		byte isRouting = building.getBuildingInfo().getRouting();
		if (isRouting == 1) {
			parsedBuilding.isCanRouting = true;
		} else if (isRouting == 0) {
			parsedBuilding.isCanRouting = false;
		}

		// Builds one outline path from the declared point count, which must not exceed the size of
		// the outline list.
		int nPointNum = building.getBuildingInfo().getGeoPointsNum();
		List<OffsetPoint> outlinePoints = building.getBuildingOutlineList();
		ArrayList<Point2dFloat> pointList = new ArrayList<Point2dFloat>();
		for (int i = 0; i < nPointNum; i++) {
			Point2dFloat newPoint = new Point2dFloat(outlinePoints.get(i)
					.getLng(), outlinePoints.get(i).getLat());
			pointList.add(newPoint);
		}
		parsedBuilding.mGeometryList.add(pointList);
	}

	/**
	 * Fills one floor in a fixed order. Shops come first and are also registered in mapShops by
	 * source id. Then pubs and connections go into the same pub list, followed by floor-part
	 * outlines, the alias name, and finally ids and address text. The address step depends on this
	 * order, because getNearestFunc scans the shop list and the address uses the alias name.
	 */
	private void installFloor(final IndoorFloor parsedFloor, final Floor floorData,
			final Map<String, IndoorFunc> mapShops) {
		parsedFloor.setTypeCode(floorData.getFloorInfo().getFloorType());
		parsedFloor.mFloorNo = floorData.getFloorInfo().getIndex();
		int shopNum = floorData.getFloorInfo().getShopNum();
		for (int i = 0; i < shopNum; i++) {
			IndoorFunc newFunc = new IndoorFunc();
			installShops(newFunc, floorData.getShopList().get(i));
			parsedFloor.mIndoorfuncList.add(newFunc);
			mapShops.put(newFunc.mStrSourceID, newFunc);
		}
		int pubNum = floorData.getFloorInfo().getPubNum();
		for (int i = 0; i < pubNum; i++) {
			IndoorPub newPub = new IndoorPub();
			installPubs(newPub, floorData.getPubList().get(i));
			parsedFloor.mIndoorPubList.add(newPub);
		}
		int conNum = floorData.getFloorInfo().getConNum();
		for (int i = 0; i < conNum; i++) {
			IndoorPub newPub = new IndoorPub();
			installPubs(newPub, floorData.getConList().get(i));
			parsedFloor.mIndoorPubList.add(newPub);
		}
		// floor parts outlines
		int floorPartNum = floorData.getFloorInfo().getFloorAreaNum();
		for (int i = 0; i < floorPartNum; i++) {
			ArrayList<Point2dFloat> pointList = new ArrayList<Point2dFloat>();
			int nPointNum = floorData.getFloorPartList().get(i).getFloorPartsGeoCounts();
			List<OffsetPoint> outlineList = floorData.getFloorPartList().get(i).getFloorOutlineList();
			for (int j = 0; j < nPointNum; j++) {
				Point2dFloat newPoint = new Point2dFloat(outlineList.get(j).getLng(), outlineList.get(j).getLat());
				pointList.add(newPoint);
			}
			parsedFloor.mGeometryList.add(pointList);
		}
		
		int floorNo = parsedFloor.mFloorNo;

		setFloorAliasName(parsedFloor);

		int size = 0;

		size = parsedFloor.mIndoorPubList.size();
		for (int i = 0; i < size; i++) {
			IndoorPub pub = parsedFloor.mIndoorPubList.get(i);
			// Find ids join the source id, floor number and a type tag with underscores. The same
			// source id therefore gets different ids on different floors, and pub ids differ from
			// shop ids.
			pub.mStrFindID = pub.mStrSourceID + "_" + floorNo + "_" + RenderGeoDef.DINDOOR_ID_TYPE_PUB;

			String aroundFunc = getNearestFunc(parsedFloor, pub);
			// A pub with no usable nearby area keeps whatever address it already had. Otherwise
			// its address combines the floor name with the nearest area's name.
			if(aroundFunc.length()>0){
				pub.mAddressInfo = parsedFloor.mFloorNona + "层" + aroundFunc + "附近";
			}

		}

		size = parsedFloor.mIndoorfuncList.size();
		for (int i = 0; i < size; i++) {
			IndoorFunc newFunc = parsedFloor.mIndoorfuncList.get(i);
			newFunc.mStrFindID = newFunc.mStrSourceID + "_" + floorNo + "_" + RenderGeoDef.DINDOOR_ID_TYPE_FUNC;
			// Each shop's address is only the floor name plus the floor word, with no nearest-area
			// text.
			newFunc.mAddressInfo = parsedFloor.mFloorNona  + "层";
		}
	}

	/**
	 * Copies one shop's attributes, label layout and outline. The outline loop uses the declared
	 * point count, so the outline list must hold at least that many points.
	 */
	private void installShops(final IndoorFunc parsedFunc, final Shop shop) {
		parsedFunc.setTypeCode(shop.getShopInfo().getFeatureType());
		parsedFunc.mStrSourceID = shop.getShopInfo().getCpId();
		parsedFunc.mStrAutonaviPID = shop.getShopInfo().getPId();
		parsedFunc.mStrNameZn = shop.getShopInfo().getName();
		parsedFunc.mStrSNDTType = shop.getShopInfo().getFeatureAmapType();
		parsedFunc.mStrBrandIconID = shop.getShopInfo().getLogo();

		installShopFont(parsedFunc, shop);
		int nPointNum = shop.getShopInfo().getGeoPointsNum();
		List<OffsetPoint> geoPointList = shop.getShopOutlineList();
		ArrayList<Point2dFloat> pointList = new ArrayList<Point2dFloat>();
		for (int i = 0; i < nPointNum; i++) {
			Point2dFloat newPoint = new Point2dFloat(geoPointList.get(i).getLng(),
					geoPointList.get(i).getLat());
			pointList.add(newPoint);
		}
		parsedFunc.mGeometryList.add(pointList);
	}

	/**
	 * Pubs and connections share this builder, and each becomes a single-point geometry.
	 */
	private void installPubs(final IndoorPub parsedPub, final PubCon pubCon) {
		parsedPub.setTypeCode(pubCon.getFeatureType());
		// Type codes strictly between 160300 and 160400 are folded onto 160300. So 160350 becomes
		// 160300, while 160300 and 160400 themselves stay unchanged.
		if(parsedPub.mTypeCode>160300 && parsedPub.mTypeCode<160400 ){
			parsedPub.mTypeCode = 160300;
		}
		parsedPub.mStrSourceID = pubCon.getCpId();
		parsedPub.mStrAutonaviPID = pubCon.getPId();
		parsedPub.mStrNameZn = pubCon.getName();
		parsedPub.mStrSNDTType = pubCon.getAmapType();
		ArrayList<Point2dFloat> pathList = new ArrayList<Point2dFloat>();
		Point2dFloat newPoint = new Point2dFloat(pubCon.getPubConGeo().getLng(),
				pubCon.getPubConGeo().getLat());
		pathList.add(newPoint);
		parsedPub.mGeometryList.add(pathList);
	}
	
	/**
	 * Width, height, anchor and radius are multiplied by 0.001, so a width of 2500 becomes 2.5f.
	 * The angle is copied without scaling.
	 */
	private void installShopFont(final IndoorFunc parsedFunc, final Shop shop){
		parsedFunc.mLabelAngle = shop.getShopInfo().getShopFont().getShopFontAngle();
		parsedFunc.mLabelMaxWidth = shop.getShopInfo().getShopFont().getShopFontWidth()*0.001f;
		parsedFunc.mLabelMaxHeight = shop.getShopInfo().getShopFont().getShopFontHeight()*0.001f;
		parsedFunc.mLabelCenter.x = shop.getShopInfo().getShopFont().getShopFontAnchor().getLng()*0.001f;
		parsedFunc.mLabelCenter.y = shop.getShopInfo().getShopFont().getShopFontAnchor().getLat()*0.001f;
		parsedFunc.mMaxRadius = shop.getShopInfo().getShopFont().getShopFontRadius()*0.001f;
	}
	
    /**
     * Passes the error code straight to the callback and returns the same code.
     */
    @Override
    public int OnResponseError(final int errorCode) {
    	mIndoorDataCallBack.onRetErrorCode(errorCode);
        return errorCode;
    }
    
    /**
     * Scales every point of path in place. With tolatlon false, x and y are multiplied by their
     * factors; with true, they are divided back. A round trip restores the points apart from float
     * rounding. A zero factor with tolatlon true gives infinity or NaN.
     */
    private void convertPathPoint(final List<Point2dFloat> path,final float fCoord2Meter_x,final float fCoord2Meter_y,final boolean tolatlon){
		for(int i=0;i<path.size();i++){
			Point2dFloat it = path.get(i);
			if(tolatlon){
				it.x/=fCoord2Meter_x;
				it.y/=fCoord2Meter_y;
			}else{
				it.x*=fCoord2Meter_x;
				it.y*=fCoord2Meter_y;
			}
				
		}
	}
	
	/**
	 * Replaces the last path of every line in every model with a closed outline built around it.
	 * The points are scaled, offset to the left and right, the right side is appended in reverse,
	 * and the result is scaled back. Nothing changes unless outAngle is strictly between 0 and
	 * pi/2, inAngle is in [0, pi/2] and at least outAngle, and ratio exceeds 1. Each line must
	 * have at least one path; paths with one point are left alone.
	 */
	private void generateArrowLine(final IndoorBuilding indoorBuilding, final ArrayList<IndoorModel> models,double outAngle,double inAngle,float ratio){
		if(outAngle<=0 || outAngle>=Math.PI/2){
			return;
		}
		if(outAngle>inAngle){
			return;
		}
		if (inAngle < 0 || inAngle > Math.PI / 2) {
			return;
		}
		if(ratio<=1){
			return;
		}
		// The x factor shrinks with latitude. At mLat 60 the cosine is 0.5, so x is scaled by half
		// the y factor.
		float fCoord2Meter_y = 0.11119492f;
		float fCoord2Meter_x = (float) (fCoord2Meter_y * Math.cos(indoorBuilding.mLat/180*Math.PI));
		
		
		float arrowlen = 0;
		for(int k=0;k<models.size();k++){
			IndoorModel model = models.get(k);
			List<IndoorModelLine> lines = model.mModelLineList;
			for(int j=0;j<lines.size();j++){
				IndoorModelLine line = lines.get(j);
				//箭头方向
				int pathNum = line.mGeometryList.size();
				ArrayList<Point2dFloat> lastPath = line.mGeometryList.get(pathNum-1);
				int pointNum = lastPath.size();
				if(pointNum>1){
					convertPathPoint(lastPath,fCoord2Meter_x,fCoord2Meter_y,false);
					ArrayList<Point2dFloat> pathOutLeft = new ArrayList<Point2dFloat>();
					ArrayList<Point2dFloat> pathOutRight = new ArrayList<Point2dFloat>();
					for(int i=0;i<pointNum;i++){
						Point2dFloat point = lastPath.get(i);
						// The start point takes both points returned by generatePoint2 at half of
						// pi from the first segment, one for each side.
						if(i==0){
							double angle = Math.PI;
							Point2dFloat pointNext = lastPath.get(i+1);
							Point2dFloat[] arrow0 = point.generatePoint2(pointNext, angle/2, arrowlen);
							pathOutLeft.add(arrow0[0]);
							pathOutRight.add(arrow0[1]);
						}
						else if(i == pointNum-1){
							Point2dFloat pointPre = lastPath.get(i-1);
							// With ratio 2 and inAngle pi/4, the first argument equals arrowlen,
							// so for a positive arrowlen out_angle is pi/4.
							double out_angle = Math.atan2((ratio-1) * arrowlen / Math.tan(inAngle), arrowlen);
							
							Point2dFloat[] angle = point.generatePoint2(pointPre, Math.PI/2+out_angle,arrowlen/Math.cos(out_angle));
							
							double angle1 = Math.PI;
							Point2dFloat[] arrow1 = point.generatePoint2(pointPre, angle1/2,arrowlen*ratio);
							double angle2 =angle1;
							Point2dFloat[] arrow2 = point.generatePoint2(pointPre, angle2,arrowlen*ratio/Math.tan(outAngle));
							pathOutLeft.add(angle[1]);
							pathOutRight.add(angle[0]);
							pathOutLeft.add(arrow1[1]);
							pathOutRight.add(arrow1[0]);
							pathOutLeft.add(arrow2[0]);
						}
						else
						{
							Point2dFloat pointPre = lastPath.get(i-1);
							Point2dFloat pointNext = lastPath.get(i+1);
							// Each interior point is offset toward the next point at half the
							// vector angle, and toward the previous point at pi minus that half.
							// Each length is arrowlen divided by the absolute cosine of the angle
							// used.
							double angle = point.getVectorAngle(pointPre, pointNext);
							if(angle<Math.PI){
								Point2dFloat[] arrow = point.generatePoint2(pointNext, angle/2,Math.abs(arrowlen/Math.cos(angle/2)));
								pathOutLeft.add(arrow[0]);
								Point2dFloat[] arrowRight = point.generatePoint2(pointPre, Math.PI-angle/2,Math.abs(arrowlen/Math.cos(Math.PI-angle/2)));
								pathOutRight.add(arrowRight[0]);
							}else
							{
								Point2dFloat[] arrow = point.generatePoint2(pointNext, angle/2,Math.abs(arrowlen/Math.cos(angle/2)));
								pathOutLeft.add(arrow[0]);
								Point2dFloat[] arrowRight = point.generatePoint2(pointPre, (2*Math.PI-angle)/2,Math.abs(arrowlen/Math.cos((2*Math.PI-angle)/2)));
								pathOutRight.add(arrowRight[0]);
							}
						
						}
						
					}
					// Appending the right side in reverse joins the two offset chains into one
					// ring. The ring runs out along the left side and back along the right.
					for(int m=pathOutRight.size()-1;m>=0;m--){
						pathOutLeft.add(pathOutRight.get(m));
					}
					
					convertPathPoint(pathOutLeft, fCoord2Meter_x, fCoord2Meter_y, true);
					// The original last path was scaled in place above, so it is removed rather
					// than restored before the new outline takes its place.
					line.mGeometryList.remove(pathNum-1);
					line.mGeometryList.add(pathOutLeft);
				}
				
			}
		}
	}

}
