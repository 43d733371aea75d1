package com.autonavi.indoor2d.sdk.util;

import android.util.Log;

public class LogHelper {

	public static boolean isPrint = true;// 设置是否打印Log
	
	/**
	 * 日志打印接口
	 * @param tag 打印类型
	 * @param text 文本信息
	 */
	public static void print(String tag, String text){
		// All messages go out at error level while isPrint is true.
		if(isPrint){
			Log.e(tag, text);
		}
	}
	
}
