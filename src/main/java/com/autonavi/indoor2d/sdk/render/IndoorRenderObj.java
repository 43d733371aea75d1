/*
 * Wraps one indoor map object for drawing. The constructor copies fill and stroke colors from the
 * stylesheet and, for function areas, model lines and model points, sets a label center and a
 * point list. generatePathWithXmetersPerDeg6 scales the geometry into a Path, writes the bound
 * rect and fixes the canvas center. setZhNameAndBoundsize measures the label, and
 * refreshCenterPtInScreen maps the canvas center to the screen. The canvas center holds raw label
 * coordinates until the path step runs, so that step must come before mapping to the screen.
 */
package com.autonavi.indoor2d.sdk.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorLonlat;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.Serializable;
import java.util.ArrayList;

public class IndoorRenderObj implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by the constructor; generatePathWithXmetersPerDeg6 returns false while it is null.
	 */
	public IndoorObject mIndoorObj = null;
	/**
	 * Returned by reference from getCenterPointInCanvas, so writes into that array change this
	 * object's center.
	 */
	private float[] mCenterInCanvas = new float[2];//可视域中心
	/**
	 * Filled only by refreshCenterPtInScreen and stays zero until then.
	 */
	public float[] mCenterInScreen = new float[2];//屏显域中心

	/**
	 * Receives one subpath per geometry part from the path step.
	 */
	public Path mTheshapePath;		//area
	/**
	 * Non-null only for function areas, model lines and model points. For those, the path step
	 * appends every scaled vertex of all parts in drawing order.
	 */
	public ArrayList<IndoorLonlat> mPointList = null;
	
    public int mStrokeColor; //区域线颜色
    public int mFillColor; //面填充色
	
	public String mStrName_zh;
	public String mStrName_en;
	public float mTextSize;
 	public Rect mNameBoundSize;//zh_name bound 
	/**
	 * Set only for function areas. The two ratios are 80% of the object's label max width and
	 * height.
	 */
	public float mMaxTextWidthRatio, mMaxTextHeightRatio, mMaxRadius;
	public int mTextAngle;
	
	public RectF mBoundRect;
	public Bitmap mRenderBitmap; //渲染bitmap
	public boolean isBrandLogo = false;
	public boolean isHighlighted = false;//是否高亮

	public IndoorRenderObj() {

	}

	public IndoorRenderObj(IndoorObject oObj, IndoorStylesheet oSS)//构造函数
	{
		attachIndoorObj(oObj);
		
		mTheshapePath = new Path();
		/* get the fillcolor and framecolor with style id */
		IndoorStyle ss = oSS.getIndoorStyle(oObj.mStyleType);
		if(ss != null)
		{
			mFillColor = ss.mSurfaceColor;
			mStrokeColor = ss.mSurfaceBorderColor;
		}
		
		// Each branch casts to the class that matches the render type. The center stored here is
		// in raw coordinates; the path step later scales it for function areas or replaces it with
		// the box center for the other types.
		if(RenderGeoDef.FUNCAREA == mIndoorObj.mRenderType) {
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorFunc func = (IndoorFunc)oObj;
			mTextAngle = func.mLabelAngle;
			// Example: a label max width of 50 gives 40.
			mMaxTextWidthRatio = 0.8f*func.mLabelMaxWidth;
			mMaxTextHeightRatio = 0.8f*func.mLabelMaxHeight;
			mMaxRadius = func.mMaxRadius;
			mCenterInCanvas[0] = func.mLabelCenter.x;
			mCenterInCanvas[1] = func.mLabelCenter.y;
		}else if(RenderGeoDef.MODELLINE == mIndoorObj.mRenderType) {//model line
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorModelLine line = (IndoorModelLine)oObj;
			mCenterInCanvas[0] = line.mLableCenter.x;
			mCenterInCanvas[1] = line.mLableCenter.y;
		}else if(RenderGeoDef.MODELPOINT == mIndoorObj.mRenderType) {//model point
			mPointList = new ArrayList<IndoorLonlat>();
			IndoorModelPoint point = (IndoorModelPoint)oObj;
			mCenterInCanvas[0] = point.getGeoCenter().x;
			mCenterInCanvas[1] = point.getGeoCenter().y;
			
		}
	
	}
	
		
	private void attachIndoorObj(IndoorObject oObj)
	{
		mIndoorObj = oObj;
	}
	
	//生成path和boundRect
	public boolean generatePathWithXmetersPerDeg6(float fXmetersPerDeg6, float fYmetersPerDeg6)
	{
		if(null == mIndoorObj)
			return false;
		int nParts = mIndoorObj.mGeometryList.size();//获取geometry的个数
		if (nParts == 0)
			return false;
		// The box starts at the first vertex of the first part, so min and max are real
		// coordinates. Starting at 0 would stretch the box to the origin.
		float fMinX = 0, fMaxX = 0;
		float fMinY = 0, fMaxY = 0;
		float fX = 0,fY = 0;
		
	     // Vertices are scaled per axis; for example, x 2 with a factor of 10 becomes 20.
	     fMinX = mIndoorObj.mGeometryList.get(0).get(0).x*fXmetersPerDeg6;
		 fMaxX = mIndoorObj.mGeometryList.get(0).get(0).x*fXmetersPerDeg6;
		 fMinY = mIndoorObj.mGeometryList.get(0).get(0).y*fYmetersPerDeg6;
		 fMaxY = mIndoorObj.mGeometryList.get(0).get(0).y*fYmetersPerDeg6;
		 
		 for(int i=0;i<nParts;++i)
		 {				
			// Each part gets a path of its own, so it is added to the shape path once.
			Path partPath = new Path();
			// The first vertex of each part starts a new subpath with moveTo, and its bounds check
			// repeats the one in the inner loop.
			fX = mIndoorObj.mGeometryList.get(i).get(0).x*fXmetersPerDeg6;
		    fY = mIndoorObj.mGeometryList.get(i).get(0).y*fYmetersPerDeg6;
			
		    if(fX < fMinX)//比较xmin,ymin
				fMinX = fX;
			if(fX > fMaxX)
				fMaxX = fX;
			if(fY < fMinY)
				fMinY = fY;
			if(fY > fMaxY)
				fMaxY = fY;
			partPath.moveTo(fX, fY); //move
			
			if(null != mPointList)
			{						
				IndoorLonlat lonlat = new IndoorLonlat(fX,fY);
				mPointList.add(lonlat);					
			}

			int nPoints = mIndoorObj.mGeometryList.get(i).size();
			for(int j = 1; j < nPoints; ++j)
			{
				fX = mIndoorObj.mGeometryList.get(i).get(j).x*fXmetersPerDeg6;
			    fY = mIndoorObj.mGeometryList.get(i).get(j).y*fYmetersPerDeg6;
			    
			    //记录boundRect边界点 
				if(fX < fMinX)
					fMinX = fX;
				if(fX > fMaxX)
					fMaxX = fX;
				if(fY < fMinY)
					fMinY = fY;
				if(fY > fMaxY)
					fMaxY = fY;

				partPath.lineTo(fX, fY); //line
				if(null != mPointList)
				{
					IndoorLonlat lonlat = new IndoorLonlat(fX,fY);
					mPointList.add(lonlat);
				}
			}
			// Only polygons are closed; other geometry types stay open polylines.
			if(RenderGeoDef.POLYGON == mIndoorObj.mGeoType)//区域、面
			    partPath.close();//封闭path
			
			mTheshapePath.addPath(partPath);	//处理多边形
		 }
		 
		 // The bound rect is written back onto the IndoorObject, where
		 // QuadtreeNode.insertRenderObj reads it to choose a node.
		 mIndoorObj.mMinBoundRect.xmin = fMinX;
		 mIndoorObj.mMinBoundRect.ymin = fMinY;
		 mIndoorObj.mMinBoundRect.xmax = fMaxX;
		 mIndoorObj.mMinBoundRect.ymax = fMaxY;

		 // Except for type 2, the center becomes min plus half the scaled box size, e.g. x from 10
		 // to 30 gives 20. This replaces the label center set in the constructor. Type 2 keeps its
		 // label center, scaled like the path.
		 if(RenderGeoDef.FUNCAREA != mIndoorObj.mRenderType){
			 mCenterInCanvas[0] = fMinX +  0.5f * mIndoorObj.mMinBoundRect.width();//中心点在可视化地图中
			 mCenterInCanvas[1] = fMinY +  0.5f * mIndoorObj.mMinBoundRect.height();
		 }else{
			 mCenterInCanvas[0] *= fXmetersPerDeg6;// lable 的中心点也必须转换
			 mCenterInCanvas[1] *= fYmetersPerDeg6;	
		 }
		 
		 return true;
	}
	
	/**
	 * Chooses the label text: the Chinese name; the English name when the Chinese one is empty;
	 * the empty-shop label when that is also empty and the object is of empty type. A null Chinese
	 * name returns before measuring and leaves the bound size and text size unset.
	 */
	public void setZhNameAndBoundsize(Paint paint)
	{
		mStrName_zh = mIndoorObj.mStrNameZn;//中文名称
		if(null == mStrName_zh)
			return;
		if(mStrName_zh.length() == 0){//中文名为空时使用英文名
			mStrName_zh = mIndoorObj.mStrNameEn;
		}

		
		 if("".equals(mStrName_zh) && mIndoorObj.isEmptyType()){
			 mStrName_zh = "空铺";
		 }
		mNameBoundSize = getTextRect(mStrName_zh, paint); //标注文字大小
        // Needs the TEXT style in the shared stylesheet map.
        mTextSize = IndoorStylesheet.getTextStyle().mTextSize;//zh名称字体大小
	}
	
	/**
	 * Sets the paint's text size to the TEXT style size before measuring, so the caller's paint
	 * keeps that size afterwards.
	 */
	private Rect getTextRect(String title, Paint paint)
	{
		Rect titleRect = new Rect();
		paint.setTextSize(IndoorStylesheet.getTextStyle().mTextSize);
		paint.getTextBounds(title, 0, title.length(), titleRect);
		return titleRect;
	}

	/**
	 * True for public points, model lines and model points, and false for every other render type.
	 */
	public boolean isPoint()
	{
		if(RenderGeoDef.PUBPOINT == mIndoorObj.mRenderType
				|| RenderGeoDef.MODELLINE == mIndoorObj.mRenderType
				|| RenderGeoDef.MODELPOINT == mIndoorObj.mRenderType)
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public int getIndoorStyleType() {
		return mIndoorObj.mStyleType;
	}
	
	public int getIndoorRenderType() {
		return mIndoorObj.mRenderType;
	}
	
	public int getIndoorGeoType() {
		return mIndoorObj.mGeoType;
	}
	
	public void setRenderBitmap(Bitmap bmp) {
		mRenderBitmap = bmp;
	}
		

	public float[] getCenterPointInCanvas() {
		return mCenterInCanvas;
	}
	
	public float[] getCenterPointInScreen() {
		return mCenterInScreen;
	}
	
	/**
	 * Writes the transformed canvas center into mCenterInScreen. The screen center is only as
	 * current as the last matrix passed here.
	 */
	public void refreshCenterPtInScreen(Matrix m) {
		m.mapPoints(mCenterInScreen, mCenterInCanvas);//映射可视化域中心点到屏显域
	}

}
