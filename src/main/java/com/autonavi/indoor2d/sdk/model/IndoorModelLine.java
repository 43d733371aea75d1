/*
 * Models one model line with a note and a label anchor point. It caches itself by writing its
 * parent IndoorObject record followed by the note and the anchor's x and y. It can also draw a
 * 36-pixel round tip bitmap that shows the entity's name centred inside a circle outline.
 */
package com.autonavi.indoor2d.sdk.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 室内极几何类型为线 数据模型类；
 */
public class IndoorModelLine extends IndoorObject {
	private static final long serialVersionUID = 1L;
	/**
	 * 位置标签的中心点：用于锚点位置绘制
	 */
	public Point2dFloat mLableCenter = new Point2dFloat();
	/**
	 * 模型线自身备注
	 */
	public String mStrNote = "";

	/**
	 * No style type is set here, so it keeps the parent's default.
	 */
	public IndoorModelLine() {
		super();
		// 模型线
		mRenderType = RenderGeoDef.MODELLINE;
		// 线
		mGeoType = RenderGeoDef.LINE;
	}

	/******************************************************************************
	 * NAME : fromCacheFile( Interface ) DEC :
	 * 根据输入流的数据，将缓存文件读取出来填充到当前 IndoorModelLine IN : DataInputStream
	 * ois 输入流 OUT :
	 ******************************************************************************/
	@Override
	public void fromCacheFile(DataInputStream ois) throws IOException {
		// The parent record comes first, then the note, then the anchor x and y, the same order
		// toCacheFile writes them.
		super.fromCacheFile(ois);
		mStrNote = ois.readUTF();
		mLableCenter.x = ois.readFloat();
		mLableCenter.y = ois.readFloat();
	}

	/******************************************************************************
	 * NAME : toCacheFile( Interface ) DEC : 将当前 IndoorModelLine 中的内容写到缓存空间
	 * IN : DataOutputStream oos 输出流 OUT :
	 ******************************************************************************/
	@Override
	public void toCacheFile(DataOutputStream oos) throws IOException {
		super.toCacheFile(oos);
		oos.writeUTF(mStrNote);
		oos.writeFloat(mLableCenter.x);
		oos.writeFloat(mLableCenter.y);
	}

	/**
	 * Uses mStrNameZn from the parent, so that name must be non-null. At text size 25, text wider
	 * than the bitmap is clipped at its edges.
	 */
	public Bitmap generateTips() {
		int tipsize = 36; // 气泡图片大小
		Bitmap bitmap = null;
		// 位图初始化
		bitmap = Bitmap.createBitmap(tipsize, tipsize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		// 位图填充
		canvas.save();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		float radius = 0;
		// 绘制气泡边界线
		radius = canvas.getWidth() * 0.5f - 1.0f;
		canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, radius, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(25);
		Rect strBounds = new Rect();
		// 文字边界
		paint.getTextBounds(mStrNameZn, 0, mStrNameZn.length(), strBounds);
		float widStr = strBounds.width();
		float heightStr = strBounds.height();
		// 绘制气泡店名文字
		float sX = (canvas.getWidth() - widStr) * 0.5f;
		float sY = (canvas.getHeight() + heightStr) * 0.5f;
		canvas.drawText(mStrNameZn, sX, sY, paint);
		canvas.restore();
		return bitmap;
	}
}
