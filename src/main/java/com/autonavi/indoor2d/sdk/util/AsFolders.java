/*
 * Builds path strings for the indoor map's data folders on external storage, and creates or
 * removes directories there. getRootFolder joins the storage root with mIndoorFolder on every
 * call, so a path set through setIndoorFolderPath applies to every later getter. The cache and
 * brand-icon getters append fixed subpaths to that root.
 */
package com.autonavi.indoor2d.sdk.util;

import android.os.Environment;

import java.io.File;

public class AsFolders {
	private static String mDataRoot 		= null;
	/**
	 * Appended to the storage root with no separator in between, so a replacement path needs its
	 * own leading slash.
	 */
	private static String mIndoorFolder 	= "/autonavi/indoor";
	
	/**
	 * 设置室内文件夹
	 * @param folderPath：文件夹路径
	 * */
	public static void setIndoorFolderPath(String folderPath){
		mIndoorFolder = folderPath;
		
	}
	
	/**
	 * 获得外部存储卡根路径
	 * */
	public static String getSDCardRoot(){
		String rootDataPath  = "";
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			rootDataPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return rootDataPath;	
	}
	
	/**
	 * 获取室内文件夹根目录，示例：/mnt/sdcard/autonavi/indoor
	 * */
	public static String getRootFolder(){
		String sdcard_path = getSDCardRoot();
		if(sdcard_path.equals(""))
		{
			// Used when external storage is not mounted, since getSDCardRoot then returns an empty
			// string.
			sdcard_path = "/mnt/sdcard";
		}
		mDataRoot = String.format("%s%s", sdcard_path, mIndoorFolder);
		return mDataRoot;
	}
	
	/**
	 * 获取商家品牌图标文件夹目录，示例：/mnt/sdcard/autonavi/indoor/public/cache/brandicon
	 * */
	public static String getPublicBrandIconFolder(){
		String root = getRootFolder();
		if(root == null){
			return null;
		}
		return String.format("%s/public/cache/brandicon", root);
	}
	
	/**
	 * 获取公共缓存目录，示例：/mnt/sdcard/autonavi/indoor/public/cache
	 * */
	public static String getPublicCacheFolder(){
		String root = getRootFolder();
		if(root == null){
			return null;
		}
		return String.format("%s/public/cache", root);
	}
	
	/**
	 * 返回室内2D地图使用的缓存文件路径
	 * */
	public static String getIndoorCachePath(){
		String root = getRootFolder();
		if(root == null){
			return null;
		}
		return String.format("%s/public/cache/", root);
	}
	
	/**
	 * 初始化公共目录
	 * */
	public static void initFolders(){
		String path = null;
		
		// init public cache folder
		path = getPublicCacheFolder();
		if(path != null){
			new File(path).mkdirs();
		}
	}
	//清空文件夹
	public static void clearDir(File f){
		if(f.isDirectory()){
			// Children are removed first because File.delete removes a directory only once it is
			// empty.
			for(File fa : f.listFiles()){
				if(fa.isFile()){
					fa.delete();
				}else{
					clearDir(fa);
					fa.delete();
				}
			}
		}
		// Removes f itself as well, so the given folder disappears, not only its contents.
		f.delete();
	}
	
	/**
	 * 文件路径创建
	 * @param dirpath 文件路径
	 */
	public static void createDirs(String dirpath){
		try {
			File file = new File(dirpath);
			if(!file.exists()){
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
