package com.autonavi.indoor2d.sdk.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 品牌图标的后台下载类：先查内存与本地缓存，未命中时从网络下载，结果通过回调返回。
 */
public class ImageDownLoader { 
	/**
	 * Not assigned anywhere in this class, so the evictAll in cancelTask only runs if it is set
	 * elsewhere.
	 */
	private LruCache<String, Bitmap> mMemoryCache = null;
	/** 品牌图标的内存缓存 */
	private Map<String, Bitmap> mBrandBitmaps = null;
	/** 图片下载线程池对象 */
	private volatile ExecutorService mImageThreadPool = null;
	/** 应用的图片下载回调接口 */	
	private ImageLoaderCallback mImageCallback = null;
	/**
	 * Constructor.
	 *
	 */
	public ImageDownLoader(ImageLoaderCallback callback) {
		mBrandBitmaps = new HashMap<String, Bitmap>();
		mImageCallback = callback;
	}
	/**
	 * 获取图片下载线程池对象
	 * @return 线程池对象
	 */
	public ExecutorService getThreadPool(){
		if (mImageThreadPool == null) {
			// Locks this loader, as cancelTask does, so a pool is never made while one is shut down.
			synchronized (this) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}
	/**
	 * 将图片放入内存缓存（已存在同键图片或图片为空时不放入）
	 * @param key 图片的缓存键
	 * @param bitmap 图片的Bitmap对象
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key wins and later ones are ignored. Null bitmaps are
		// never stored, so a null lookup always means the key is absent.
		if (mBrandBitmaps != null && getBitmapFromMemCache(key) == null) {
			if (bitmap != null) {
				mBrandBitmaps.put(key, bitmap);
			}
		}
	}
	/**
	 * 通过缓存键从内存缓存中获取图片的Bitmap对象
	 * @param key 图片的缓存键
	 * @return 图片的Bitmap对象
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mBrandBitmaps.get(key);
	}

	public Bitmap getCacheBitmap(String imageName) {
		if (getBitmapFromMemCache(imageName) != null) {
			return getBitmapFromMemCache(imageName);
		} else {
			// A hit from IndoorCache is returned without being copied into mBrandBitmaps.
			return IndoorCache.getBrandIconFromCache(imageName);
		}
	}
	/**
	 * On a cache hit the callback runs on the calling thread; on a miss it runs on a pool thread.
	 * A failed download calls back with a null bitmap. Downloads use this loader's own pool, which
	 * cancelTask shuts down.
	 */
	public void downloadImage(final String url, final String imageName) {
		Bitmap bitmap = getCacheBitmap(imageName);
		if (bitmap != null) {
			mImageCallback.onImageLoadingEnded(imageName, bitmap);
		} else {
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = getBitmapFromUrl(url);
					mImageCallback.onImageLoadingEnded(imageName, bitmap);
				}
			});
		}
	}
	/**
	 * 从网络URL获取图片
	 * @param url 图片的URL路径
	 * @return 图片的Bitmap对象
	 */
	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		// One client per download; its connections are released in the finally block.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// An empty URL goes to the catch block and the method returns null.
			if(TextUtils.isEmpty(url)) {
				throw new Exception("The given URL cannot be null or empty");
			}
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			// 20 * 1000 = 20000 ms for connecting, and the same limit for each socket read.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams,
					20 * 1000);
			httpRequest.setParams(httpParams);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity httpEntity = response.getEntity();
			// Reads the whole body into memory before decoding.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
			InputStream instream = bufHttpEntity.getContent();
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(instream);
			instream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return bitmap;
	}
	/**
	 * After this, getThreadPool builds a fresh pool on its next call.
	 */
	public synchronized void cancelTask() {
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
		if (mBrandBitmaps != null) {
			mBrandBitmaps.clear();
		}
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}
	/**
     * Mandatory call back when getting photo bitmap.
     */
	public interface ImageLoaderCallback {
		public void onImageLoadingEnded(String imageName, Bitmap bitmap);
	}
}
