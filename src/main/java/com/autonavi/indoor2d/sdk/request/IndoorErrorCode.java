package com.autonavi.indoor2d.sdk.request;

/**
 * <p>Interface of  error code definition.</p>
 */
public class IndoorErrorCode {
	/**Success Code*/
	public static final int SUCCESS = 1;
	/**Failure Code*/
	public static final int FAILURE = 2;
	/** Client Error Base Num: 10000 */
	public static final int CLIENT_ERR_BASE_NUM = 10000;
	/** return for the request null 10001*/
	public static final int CLIENT_NULL_RET = CLIENT_ERR_BASE_NUM + 1;
	/**err: 10011 */
	public static final int CLIENT_ERR_PARSE = CLIENT_ERR_BASE_NUM + 11;
	/**err: 10012 */
	public static final int CLIENT_ERR_HTTP = CLIENT_ERR_BASE_NUM + 12;
	/**err: 10015 */
	public static final int CLIENT_ERR_HTTP_CREATE = CLIENT_ERR_BASE_NUM + 15;
	/**err: 10016 */
	public static final int CLIENT_ERR_HTTP_CONNECT = CLIENT_ERR_BASE_NUM + 16;
	/**errCode: 10018 Indoor data parse failed */
	public static final int CLIENT_ERR_INDOOR_DATA_PARSE =  CLIENT_ERR_BASE_NUM + 18;
	/**errCode: 500 Indoor data not changed*/
	public static final int INDOOR_NO_NEW_DATA = 500;
	
	/**errCode: 600 Indoor data error code*/
	public static final int INDOOR_ERR_CACHE_DATA = 600;
	
	/**errCode: 700 Indoor data do not exist */
	public static final int INDOOR_NO_DATA = 700;
}
