/*
 * Static helpers for an Android indoor map. They convert between dip and pixels, check
 * connectivity and open system settings, and store single preference values. They also measure
 * label text, read screen metrics, compute time differences and build a request sign. The methods
 * share no state except the constant sign key, and each takes what it needs, usually a Context, on
 * every call.
 */
package com.autonavi.indoor2d.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IndoorUtility {

	/**
	 * Appended to every value hashed by getSignString, so changing it changes every sign produced.
	 */
	private static final String signKey = "YOUR_SIGN_KEY";

	public static int dipTopx(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative values: 11 dip at
		// density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int dipToPixel(Context context, int dip) {
		// With no Context the dip value comes back unchanged, as it also does if applyDimension
		// throws.
		if (context == null)
			return dip;
		float pixelFloat = 0f;
		try {
			pixelFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
					context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
			return dip;
		}

		// Truncates rather than rounds, unlike dipTopx: 11 dip at density 1.5 gives 16.5 and
		// returns 16.
		return (int) pixelFloat;
	}

	public static int pxToDip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest like dipTopx: 17 px at density 1.5 is 11.33, plus 0.5 truncates to 11.
		return (int) (pxValue / scale + 0.5f);
	}

	// wifi是否打开
	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	// GPS是否打开
	public static boolean isGpsEnabled(Context context) {

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 打开WiFi设置页面
	 * @param context
	 */
	public static void openWifiSetting(Context context){
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// NEW_TASK lets the settings screen be started from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 打开位置信息设置页面
	 * @param context
	 */
	public static void openSetting(Context context){
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 保存信息到Preferences
	 * 
	 * @param context
	 *            上下文
	 * @param name
	 *            Preferences名称
	 * @param key
	 *            键值的key
	 * @param value
	 *            键值的value
	 */
	public static void writeSharedPreferences(Context context, String name, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously and blocks until the value is stored.
		edit.commit();
	}
	
	/**
	 * 从Preferences读取信息
	 * @param name Preferences名称
	 * @param key 键值的key
	 */
	public static String readSharedPreferences(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return sp.getString(key, "");
	}
	
	/**
	 * 保存信息到Preferences
	 * @param context 上下文
	 * @param name Preferences名称
	 * @param key 键值的key
	 * @param value 键值的value
	 */
	public static void writeIntSharedPreferences(Context context, String name, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * 从Preferences读取信息
	 * @param name Preferences名称
	 * @param key 键值的key
	 */
	public static int readIntSharedPreferences(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key reads as 0, the same as a stored 0.
		return sp.getInt(key, 0);
	}
	
	/**
	 * 检测网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		int netConnect = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo infoM = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi sets 1 and mobile sets 2, but only whether the value is above zero matters, so
		// either connection alone gives true.
		if (info != null && info.isConnected()) {
			netConnect = 1;
		}
		if (infoM != null && infoM.isConnected()) {
			netConnect = 2;
		}
		if (netConnect > 0) {
			return true;
		}
		return false;
	}

	public static boolean isWifiNetConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.isConnected()) {
			return true;
		}

		return false;
	}

	public static boolean isMobileNetConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infoM = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (infoM != null && infoM.isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获得当前联网类型
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		String networkType = "noNetwork";

		// Wi-Fi wins when both are connected. Mobile is labelled 2G only for the GPRS, CDMA or
		// EDGE subtypes, and every other mobile subtype is reported as 3G.
		if (wifiNetwork != null && wifiNetwork.isConnected()) {// WIFI网络

			networkType = "wifi";

		} else if (mobileNetwork != null && mobileNetwork.isConnected()) {// 手机网络

			if (mobileNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| mobileNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
					|| mobileNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {// 2G
				networkType = "2G";
			} else {
				networkType = "3G";
			}
		}

		return networkType;
	}
	
	/**
	 * 获得字符串长度，码值大于256的字符按2计算
	 */
	public static int getStringLength(String name){
		if(name == null){
			return 0;
		}
		
		int sum = 0;
		
		for (int i = 0; i < name.length(); i++) {

			char a = name.charAt(i);

			int length = 1;

			// Characters above code 256 count as 2, so "a中" gives 1 + 2 = 3. A char of exactly 256
			// counts as 1, and each surrogate half of a supplementary character counts as 2.
			if (a > 256) {

				length = 2;
			}

			sum += length;

		}
		
		return sum;
	}

	/**
	 * 绘制mTitle 封装到一个空的Rect中
	 */
	public static Rect getTextRect(String title, Paint paint) {

		Rect titleRect = new Rect();

		// Sets the caller's paint to the stylesheet text size, and the paint keeps that size after
		// return.
		paint.setTextSize(IndoorStylesheet.getTextStyle().mTextSize);

		// Bounds are measured from the baseline at the origin, so top is usually negative.
		paint.getTextBounds(title, 0, title.length(), titleRect);

		return titleRect;
	}
	
	/**
	 * 隐藏键盘
	 * @param context 上下文
	 * @param layout　最外层布局
	 */
	public static void hideInputMethod(Context context, View layout) {
		
		if (context == null || layout == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 获得屏幕宽度像素值
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * 获得屏幕高度像素值
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * 获得屏幕密度
	 * @param context
	 * @return
	 */
	public static float getScreenDensity(Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}
	
	/**
	 * 获得到达和出发时间之间的时间差（秒）
	 * @param enterTime
	 * @param exitTime
	 * @return
	 */
	public static long getTimeInterval(String enterTime, String exitTime){
		// Both strings must match yyyy-MM-dd HH:mm:ss and are read in the default time zone. A
		// parse failure gives 0.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin = null;
		Date end = null;
		try {
			begin = dfs.parse(enterTime);
		    end = dfs.parse(exitTime);
		   
		} catch (ParseException e) {
			e.printStackTrace();
			return 0l;
		}
		
		if(begin != null && end != null){
			// Integer division truncates to whole seconds: 10:00:00 to 10:01:30 gives 90. An exit
			// time earlier than the entry time gives a negative result.
			return (end.getTime() - begin.getTime()) / 1000;
		}
		
		
		return 0l;
		
	}
	
	/**
	 * 生成sign值
	 * @param signValue
	 * @return
	 */
	public static String getSignString(String signValue){
		// The sign is the MD5 of the value followed by signKey, upper-cased using the default
		// locale.
		return MD5.getMD5(signValue+signKey).toUpperCase(Locale.getDefault());
	}
	
}
