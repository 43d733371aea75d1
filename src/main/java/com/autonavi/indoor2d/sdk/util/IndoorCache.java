package com.autonavi.indoor2d.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.request.IndoorServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Cache layout: <public cache>/<PID>_<building version>_<SDK_VERSION>/ holding "building", one
 * file per floor number and "search*" files.
 */
public class IndoorCache {

	public static boolean isRequestBrandIcon 		= true;//是否请求品牌图标
	
	/**
	 * A new value yields new folder names, so the next saveBuilding for a PID removes folders left
	 * by other SDK versions.
	 */
	public static final int SDK_VERSION				= 723;		// SDK版本号，作为缓存目录名后缀
	
	/**
	 * Orders cache folder names by their version field as a number, so "P_9_723" comes before
	 * "P_10_723"; equal versions fall back to comparing the names.
	 */
	public static final Comparator<String> VERSION_ORDER = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			int diff = Integer.valueOf(lhs.split("[_,]")[1]).compareTo(Integer.valueOf(rhs.split("[_,]")[1]));
			return diff != 0 ? diff : lhs.compareTo(rhs);
		}
	};

	static {
		// Runs on first use of the class, so the cache root exists before any save.
		AsFolders.createDirs(AsFolders.getPublicCacheFolder());
	}
	
	public static String getCacheRoot() {
		return AsFolders.getPublicCacheFolder();
	}
	
	/**
	 * Save a building into cache
	 * */
	public static void saveBuilding(String strAutonaviPID, IndoorBuilding building) {
		
		// Runs before the new folder is made: removes every entry starting with the PID except the
		// current version and SDK folder.
		keepLatestCache(strAutonaviPID, building);

		// step 1. create building folder
		AsFolders.createDirs(AsFolders.getPublicCacheFolder() + File.separator + building.mStrAutonaviPID + "_"
				+ building.mVersion + "_" + SDK_VERSION);

		// step 2. create temp file; the file is closed on every path
		try (RandomAccessFile raf = new RandomAccessFile(AsFolders.getPublicCacheFolder() + File.separator
					+ building.mStrAutonaviPID + "_" + building.mVersion + "_" + SDK_VERSION + "/building", "rw")) {

			// step 3. write building into file
			FileOutputStream os = new FileOutputStream(raf.getFD());

			BufferedOutputStream bos = new BufferedOutputStream(os, 32 * 1024);

			// Ten-byte header; loadBuilding and loadFloor skip exactly ten bytes, so all must stay
			// in step.
			bos.write(new byte[10]);

			DataOutputStream oos = new DataOutputStream(bos);

			// Written field order must match what fromCacheFile reads.
			building.toCacheFile(oos);

			// step 4. close streams
			oos.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save a floor into cache
	 * */
	public static void saveFloor(String strAutonaviPID, IndoorFloor floor) {
		// step 1. get the latest cache path

		String path = getLatestCache(strAutonaviPID);

		// step 2. create temp file; the file is closed on every path
		try (RandomAccessFile raf = new RandomAccessFile(path + "/temp_" + floor.mFloorNo, "rw")) {

			// step 3. write floor into file
			FileOutputStream os = new FileOutputStream(raf.getFD());

			BufferedOutputStream bos = new BufferedOutputStream(os, 32 * 1024);

			bos.write(new byte[10]);

			DataOutputStream oos = new DataOutputStream(bos);

			floor.toCacheFile(oos);

			// step 4. close streams
			oos.close();

			// Rename temp to internal cache path
			File file = new File(path + "/temp_" + floor.mFloorNo);
			file.renameTo(new File(path + File.separator + floor.mFloorNo));

		} catch (Exception e) {
			e.printStackTrace();
			// A half-written temp file is not left behind.
			new File(path + "/temp_" + floor.mFloorNo).delete();
		}
	}

	/**
	 * Load building from cache
	 * */
	public static IndoorBuilding loadBuilding(String strAutonaviPID) {

		IndoorBuilding building = null;

		String path = getLatestCache(strAutonaviPID);

		try (RandomAccessFile raf = new RandomAccessFile(path + "/building", "rw")) {

			FileInputStream is = new FileInputStream(raf.getFD());

			BufferedInputStream bis = new BufferedInputStream(is, 32 * 1024);

			// Skips the ten-byte header written by saveBuilding.
			bis.read(new byte[10]);

			DataInputStream ois = new DataInputStream(bis);

			building = new IndoorBuilding();
			building.fromCacheFile(ois);

			// close streams
			ois.close();

		} catch (Exception e) {
			// Any failure, including a missing file, gives null; the file is closed.
			building = null;
			e.printStackTrace();
		}

		return building;
	}

	/**
	 * Load floor from cache
	 * */
	public static IndoorFloor loadFloor(String strAutonaviPID, int floorNo) {

		IndoorFloor floor = null;

		String path = getLatestCache(strAutonaviPID);

		try (RandomAccessFile raf = new RandomAccessFile(path + File.separator + floorNo, "rw")) {

			FileInputStream is = new FileInputStream(raf.getFD());

			BufferedInputStream bis = new BufferedInputStream(is, 32 * 1024);

			bis.read(new byte[10]);

			DataInputStream ois = new DataInputStream(bis);

			floor = new IndoorFloor();
			floor.fromCacheFile(ois);

			// close streams
			ois.close();

		} catch (Exception e) {
			floor = null;
			e.printStackTrace();
		}

		return floor;
	}

	/**
	 * 清除不用版本的数据
	 * */
	private static void keepLatestCache(final String prefix, final IndoorBuilding building) {

		try {
			File cacheRoot = new File(AsFolders.getPublicCacheFolder());
			String[] fs = cacheRoot.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Matching is by the PID before the first separator; the folder ending in the
					// current version and SDK suffix is kept.
					if (filename.split("[_,]")[0].equals(prefix)
							&& !filename.endsWith("_" + building.mVersion + "_" + SDK_VERSION)) {
						return true;
					} else {
						return false;
					}
				}
			});

			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					File f1 = new File(cacheRoot.getAbsolutePath() + File.separator + fs[i]);
					AsFolders.clearDir(f1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除选中版本的数据
	 * */
	public static void clearBuildingCache(final String prefix) {
		
		try {
			File cacheRoot = new File(AsFolders.getPublicCacheFolder());
			String[] fs = cacheRoot.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					
					return filename.split("[_,]")[0].equals(prefix);

				}
			});
			
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					File f1 = new File(cacheRoot.getAbsolutePath() + File.separator + fs[i]);
					AsFolders.clearDir(f1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * find latest building cache
	 * 
	 * @param strAutonaviPID
	 *            POI ID
	 * @return the full path of latest cache
	 * */
	public static String getLatestCache(final String strAutonaviPID) {
		String path = null;
		try {
			String cacheRoot = AsFolders.getPublicCacheFolder(); 
			File cache = new File(cacheRoot);

			String[] files = cache.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// find the folders of strAutonaviPID, not of longer ids that start with it
					return filename.split("[_,]")[0].equals(strAutonaviPID);
				}
			});
			if (files.length > 0) {
				// Sorted by version number, e.g. "P_10_723" after "P_9_723"; the last one is taken.
				Arrays.sort(files, VERSION_ORDER);
				path = cacheRoot + File.separator + files[files.length - 1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no folder matches or the listing fails.
		return path;
	}
	
	//清除搜索缓存
	public static void clearSearchCache(final String strAutonaviPID,final String cacheKey) {
		try {
			String cacheRoot = getLatestCache(strAutonaviPID); 
			if(cacheRoot != null){
				File cacheDir = new File(cacheRoot);
				String[] files = cacheDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						// find start with "search"
						return filename.startsWith("search");
					}
				});
				
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						// Keeps only the search file whose name ends with cacheKey; every other
						// search file is deleted.
						if (!files[i].endsWith(cacheKey)) {
							try {
								File f = new File(cacheRoot+File.separator + files[i]);
								f.delete();
							} catch (Exception e) {

							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求品牌图标
	 * */
	public static Bitmap requestBrandIcon(String imgName) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(IndoorServer.mRequestIconURL + File.separator+ imgName + ".png");
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			
			conn.setDoInput(true);
			conn.connect();
			
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			
			// Only a decoded bitmap is written to the icon cache.
			if(bitmap != null) {
				saveBrandIconToCache(imgName, bitmap);
			}
			

			LogHelper.print("======>" + IndoorCache.class.getSimpleName(), "image download finished.");
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.print("======>" + IndoorCache.class.getSimpleName(), "image download failed.");
		}

		return bitmap;
	}
	
	/**
	 * 下载的图标存储到SD卡中
	 * @param fileName
	 * @param bitmap
	 */
	public static void saveBrandIconToCache(String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = null;
		FileOutputStream fos = null;
		try {
			
			// The brandicon folder is created by getBrandIconFromCache, not here; if it is
			// missing, creating the file fails and the error is only logged.
			file = new File(AsFolders.getPublicBrandIconFolder()+File.separator+fileName+".png");
			if (!file.exists()) {
				 file.createNewFile();

			}
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.print("======>" + IndoorCache.class.getSimpleName(), "图片保存失败，异常信息是："+e.toString());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从sdcard中获得图标
	 * @param fileName
	 * @return Bitmap
	 */
	public static Bitmap getBrandIconFromCache(String fileName){
		
		String brandSdcardDir = AsFolders.getPublicBrandIconFolder();
		
		// Creates the folder so a later saveBrandIconToCache can write into it.
		AsFolders.createDirs(brandSdcardDir);
		
		String path = brandSdcardDir+File.separator+fileName+".png";
		
		Bitmap icon = null;
		
		File file = new File(path);
		
		if(file.exists()){
			
			// Null if the file cannot be decoded.
			icon = BitmapFactory.decodeFile(path);
			
		}
			
		return icon;
		
	}
}
