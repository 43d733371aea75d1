/*
 * Reads text files and facility icons from the app's assets through a Context held in a static
 * field. setContext must run before either reader, because both call mContext.getAssets().
 */
package com.autonavi.indoor2d.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的样式表与设施图标
 */
public class AssetsManager {

	/** 设施图标所在的 assets 目录 */
	private static final String PUB_IMAGE_FOLDER = "indoor/pub/";

	/**
	 * Shared by all callers; it holds whatever Context was passed last.
	 */
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 文本文件内容（UTF-8），文件不存在时为 null
	 */
	public static String getStringFromAssetsFile(String fileName) {
		try {
			InputStream is = mContext.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// Decodes as UTF-8 only after all bytes are read, so multi-byte characters split
			// across 4096-byte chunks stay intact.
			return bos.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 设施图标，文件不存在时为 null
	 */
	public static Bitmap getPubImageFromAssetsFile(String fileName) {
		try {
			// The icon folder is prefixed here, so callers pass only the file name inside it.
			InputStream is = mContext.getAssets().open(PUB_IMAGE_FOLDER + fileName);
			// decodeStream returns null for data it cannot decode, and that null is passed on to
			// the caller.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
