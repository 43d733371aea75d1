/*
 * Computes the direction, in degrees from -180 to 180, of the line running from the first pointer
 * of a multi-touch event to the second.
 */
package com.autonavi.indoor2d.sdk.util;

import android.view.MotionEvent;

public class ComputerHelp {

	/**
	 * 第一个触点指向第二个触点的连线角度（度）
	 */
	public static float computerAngle(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
}
