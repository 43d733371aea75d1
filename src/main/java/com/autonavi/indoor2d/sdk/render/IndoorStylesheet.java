/*
 * Reads a JSON stylesheet from an asset file and stores one IndoorStyle per style id in a static
 * map, so every instance and the static getTextStyle share the same entries. Parsing adds a
 * background style, then the optional text, click, floor and building styles, then each entry of
 * the func array. A later entry with the same id replaces an earlier one. Entries are added and
 * never removed, so building a second stylesheet overwrites matching ids and keeps the rest.
 */
package com.autonavi.indoor2d.sdk.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.autonavi.indoor2d.sdk.util.AssetsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorStylesheet {

	/**
	 * Keyed by style id; the fixed kinds use the ordinal of their TYPE constant.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, IndoorStyle> mMapStylesheet = new HashMap<Integer, IndoorStyle>();

	/**
	 * Ordinals are the map keys: BACKGROUND is 11, TEXT 12, CLICK 13, BUILDING 14 and FLOOR 15.
	 */
	public  enum TYPE {
		EMPTY,		//空铺
		SERVE,		//服务
		CATERING,	//餐饮
		PRECINCT,	//购物
		EDUCATION,	//文教
		MEDICAL, 	//医疗
		STAY, 		//住宿
		TRAFFIC, 	//交通
		OTHER, 		//其它
		CAVITY, 	//中空
		NOOPEN,		//未营业
		BACKGROUND, //背景
		TEXT,
		CLICK,	
		BUILDING,
		FLOOR, 
	};
	
	public IndoorStylesheet(Context ctx,String strFilePath) {
		String jsonStr = AssetsManager.getStringFromAssetsFile(strFilePath);
		JSONObject	jsonObj;
		// parseData reads only with opt calls, so a JSONException here means the text is not valid
		// JSON. It is only logged, and this instance adds nothing to the map.
		try {
			jsonObj = new JSONObject(jsonStr);
			parseData(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean loadStyleFromFile(String strFilePath) {
		return true;
	}
	
	/**
	 * Returns null when no style has that id.
	 */
	public IndoorStyle getIndoorStyle(int nStyle) {
		IndoorStyle iStyle = null;
		if(mMapStylesheet != null) {
			iStyle = mMapStylesheet.get(nStyle);
		}
		return iStyle;
	}
	
	public static IndoorStyle getTextStyle() {
		IndoorStyle iStyle = null;
		if(mMapStylesheet != null) {
			iStyle = mMapStylesheet.get(TYPE.TEXT.ordinal());
		}
		return iStyle;
	}
	
	private int parseData(JSONObject jobj) {
		JSONObject	jsonObj;
		String strValue;
		int nValue;
		
		IndoorStyle oStyle;
		// The background entry is always added, white when the key is missing, with fill and
		// border set to the same color.
		strValue = jobj.optString("backgroundColor","#ffffff");
		nValue = Color.parseColor(strValue);
		oStyle = new IndoorStyle();
		oStyle.mType = TYPE.BACKGROUND.ordinal();
		oStyle.mSurfaceColor = nValue; 
		oStyle.mSurfaceBorderColor = nValue;
		mMapStylesheet.put(oStyle.mType, oStyle);
		
		jsonObj = jobj.optJSONObject("text");		//字体
		if(jsonObj != null)
			parseText(jsonObj);
		
		jsonObj = jobj.optJSONObject("click");	//点击态
		if(jsonObj != null)
			parseClick(jsonObj);
		
		jsonObj = jobj.optJSONObject("floor");
		if(jsonObj != null)
			parseFloor(jsonObj);
		
		jsonObj = jobj.optJSONObject("building");
		if(jsonObj != null)
			parseBuilding(jsonObj);
		
		JSONArray	arrJObj;
		arrJObj = jobj.optJSONArray("func");
		if(arrJObj != null)
			parseFuncs(arrJObj);
		
		jobj.optJSONObject("type");		//类别
		
		return 1;
	}
	
	private int parseText(JSONObject jsonObj) {
		String strValue;
		int nValue;
		
		IndoorStyle oStyle = new IndoorStyle();
		
		oStyle.mType = TYPE.TEXT.ordinal();		
		try {
			// Defaults are black text, size 36 and a white glow. The glow color is read from the
			// textGrowColor key into mTextGlowColor.
			strValue = jsonObj.optString("textColor", "#000000");
			nValue = Color.parseColor(strValue);
			oStyle.mTextColor = nValue;//字体颜色
			oStyle.mTextSize = jsonObj.optInt("textSize",36);//字体大小
			oStyle.mTextGlowColor = Color.parseColor(jsonObj.optString("textGrowColor","#ffffff"));//字体外发光
		} catch (Exception e) {
			return 0;
		}
		mMapStylesheet.put(oStyle.mType, oStyle);
		return 1;
	}
	
	private int parseClick(JSONObject jsonObj) {
		
		IndoorStyle oStyle = new IndoorStyle();
		oStyle.mType = TYPE.CLICK.ordinal();
		
		parseUsuallFields(jsonObj, oStyle);
		mMapStylesheet.put(oStyle.mType, oStyle);
		return 1;
	}
	
	private int parseFloor(JSONObject jsonObj) {
		
		IndoorStyle oStyle = new IndoorStyle();
		oStyle.mType = TYPE.FLOOR.ordinal();
		
		parseUsuallFields(jsonObj, oStyle);
		mMapStylesheet.put(oStyle.mType, oStyle);
		return 1;
	}
	
	private int parseBuilding(JSONObject jsonObj) {
		
		IndoorStyle oStyle = new IndoorStyle();
		oStyle.mType = TYPE.BUILDING.ordinal();
		
		parseUsuallFields(jsonObj, oStyle);
		mMapStylesheet.put(oStyle.mType, oStyle);
		return 1;
	}
	
	/**
	 * Each entry takes its id from its own type field. Without one it keeps the default 0, the
	 * EMPTY ordinal, so such entries share one key and the last one wins.
	 */
	private int parseFuncs(JSONArray jsonObjArray) {
		int size = jsonObjArray.length();
 		for(int i=0; i<size; i++) {
			JSONObject oo = jsonObjArray.optJSONObject(i);
			IndoorStyle oStyle = new IndoorStyle();
			
			parseUsuallFields(oo, oStyle);
			mMapStylesheet.put(oStyle.mType, oStyle);
		}
 		
		return 1;
	}
	
	private int parseUsuallFields(JSONObject jsonObj, IndoorStyle oStyle) {
		String strValue;
		int nValue;
		
		strValue = jsonObj.optString("surfaceColor", "");
		nValue = Color.parseColor(strValue);
		oStyle.mSurfaceColor = nValue;//表面色
		
		strValue = jsonObj.optString("surfaceBorderColor", "");
		nValue = Color.parseColor(strValue);
		oStyle.mSurfaceBorderColor = nValue;//边框色
		
		oStyle.mBorderWidth = jsonObj.optInt("surfaceBorderWidth");//边框宽度
		
		// When present, type overrides the id preset by the caller, so a click, floor or building
		// entry can be stored under another key.
		if(!jsonObj.isNull("type"))
			oStyle.mType = jsonObj.optInt("type"); //风格id
		
		return 1;
	}
	

}
