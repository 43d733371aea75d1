package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.RoutePathData;

/**
 * Interface indoor route callback.
 */
public interface IndoorRouteCallBack {
	/**
	 * <p>parse route data complete</p>
	 * @param	routeData	the route parsed
	 */
	public void onFinishParseRouteData(RoutePathData routeData);
	/**
	 * <p>return the error code within the parsing route</p>
	 * @param	errorCode	the error code
	 */
	public void onRetRouteErrorCode(int errorCode);
}
