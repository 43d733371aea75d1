/*
 * Holds mutable static settings for the indoor map server: the fixed data and route addresses and
 * paths, the icon URL, the encryption flag, and the settable request URL, extra parameters and
 * client source. Setters change the static value for all later callers in the process.
 */
package com.autonavi.indoor2d.sdk.request;

/**
 * <p>IndoorMap Server configuration</p>
 */
public class IndoorServer {
	/**
	 * 是否加密
	 */
	public static boolean isEncrypt = true;
	/**
	 * 图标URL
	 */
	public static String mRequestIconURL = "http://indoor-icons.example/indoormaps_icon/BrandIcon";
	/**
	 *请求地址(不含参数) 
	 */
	private static String mRequestURL = "http://203.0.113.12:80/";
	/**室内地图室内数据请求地址*/
	public final static String INDOORMAP_INDOORDATA_SERVER_ADDRESS = "http://203.0.113.12:80/";
	/**室内地图室内数据请求路径*/
	public final static String INDOORMAP_INDOORDATA_REQPATH = "ws/mapapi/indoor_maps/";
	/**室内地图室内简单建筑列表请求路径*/
	public final static String INDOORMAP_BUILDDINGLST_REQPATH = "ws/mapapi/indoor_maps_lite/";
	/**室内地图室内规划请求地址*/
	public final static String INDOORMAP_ROUTE_SERVER_ADDRESS = "http://route-test.example/";
	/**室内地图室内规划请求路径*/
	public final static String INDOORMAP_ROUTE_REQPATH = "ws/transfer/navigation/indoor";
	/**
	 * 扩展参数
	 */
	private static String mExtraParams = "";
	/**调用方*/
	private static int mClientSource=0;

	/** 获取clientSource */
	public static int getClientSource(){
		// Returns 0 until setClientSource is called.
		return mClientSource;
	}
	
	/** 设置clientsource */
	public static void setClientSource(int clientsource){
		mClientSource = clientsource;
	}
	
	/** 设置请求地址 */
	public static void setRequestURL(String url) {
		// A null URL is ignored and the previous address kept; an empty string is accepted.
		if (url != null) {
			mRequestURL = url;
		}
	}
	/** 获取请求地址 */
	public static String getRequestURL() {
		return mRequestURL;
	}
	/** 获取扩展参数 */
	public static String getExtraParams(){
		return mExtraParams;
 	}
	
	/** 设置扩展参数 */
	public static void setExtraParams(String extraparams){
		// Stored as given with no null check, so getExtraParams may then return null.
		mExtraParams = extraparams;
	}
	
}
