/*
 * Draws an indoor map of one building and its current floor onto an Android Canvas and resolves
 * taps and gestures against it. Loaded objects become IndoorRenderObj entries held in a flat array
 * of quadtree nodes. Each doRender call first turns pending gesture state into the view matrix. It
 * then queries the tree with the visible rectangle, merges visible outlines into one Path per
 * level and style, draws them, and draws labels and icons in screen pixels with overlap avoidance.
 * Gesture methods only change shared fields that the next frame applies; initIndoorRenderer must
 * run before loadBuilding, and loadBuilding before loadFloor.
 */
package com.autonavi.indoor2d.sdk.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorLonlat;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;
import com.autonavi.indoor2d.sdk.request.ImageDownLoader;
import com.autonavi.indoor2d.sdk.request.IndoorServer;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.IndoorCache;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all map state for one view. Map data lives in canvas units: micro-degree offsets from the
 * building's longitude and latitude times mXmetersPerDeg6 and mYmetersPerDeg6. Implements the
 * image loader callback so downloaded brand icons reach the map.
 */
@SuppressLint("UseSparseArrays")
public class IndoorRenderer implements ImageDownLoader.ImageLoaderCallback {
	private Context mContext;
	/**
	 * View size in pixels; used to fit the map and to bound where labels may be placed.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	private IndoorMapView mIndoorView;
	/**
	 * Screen rectangles of labels and icons already placed in the current frame; isInsertDirtyArea
	 * refuses a new one that overlaps any of them. Rebuilt from empty every frame.
	 */
	private List<RectF> mDirtyRectList = new ArrayList<RectF>();// 记录视野改变，不可见的点，创建菜单时不重绘

	/**
	 * Objects whose labels, icons or tips are drawn in screen pixels after the map outlines;
	 * rebuilt each frame and also searched by pickupPubObjAtScreenPoint.
	 */
	private List<IndoorRenderObj> mVisiableObjList = new ArrayList<IndoorRenderObj>();
	
	/**
	 * Drawn translucent over the map each frame; refreshVisibleRenderObj also sets it when a
	 * visible object matches the view's search result.
	 */
	private IndoorRenderObj mHighlightFucObj;// 用来重绘选中功能的对象
	private Paint mMeasureTextPaint;// 测量TextPaint
	/**
	 * Selected public facility type: pubs whose mStrSNDTType matches it, ignoring case, skip
	 * overlap avoidance and get the highlight overlay. Cleared on every single tap.
	 */
	private String mPubType;

	/**
	 * Total node count, set to 85 for depths 0 to 3 (1 + 4 + 16 + 64).
	 */
	private int mQuadnodeNumber = 0;

	/**
	 * Building object, kept across floor switches; the coordinate conversions read its longitude
	 * and latitude as the origin.
	 */
	public IndoorRenderObj mBuildingRenderObj;
	private IndoorStylesheet mStylesheet;
	// 以建筑图形为范围进行指数
	private QuadtreeNode[] mQuadtreeRoot;// 四叉树根节点数组
	/**
	 * Set from the floor outline in initRenderByObj and then given to the root node as its bounds;
	 * the fit-to-view scale and the visibility test both read it.
	 */
	private Rect2dFloat mIndoorMapMBR = new Rect2dFloat(); // 默认地图范围
	/**
	 * Axis-aligned canvas bounds of the four screen corners, so under rotation it covers more than
	 * the visible area.
	 */
	private Rect2dFloat mViewMBR = new Rect2dFloat(); // 视野范围
	
	/**
	 * Canvas units per micro-degree of longitude: the latitude factor times the cosine of the
	 * building's latitude.
	 */
	public float mXmetersPerDeg6;// 经线方向的每度有多少米
	public float mYmetersPerDeg6;// 纬线方向的每度有多少米

	/**
	 * Angle in degrees requested by gestures or setRotateAngel. refreshMatrix applies only the
	 * difference from mLastRotateAngle, so mLastRotateAngle must equal the rotation already baked
	 * into mCurrentMatrix.
	 */
	public float mCurrentRotateAngle; // 旋转角度
	private float mLastRotateAngle; // 上次角度
	/**
	 * Last raw angle reported by the rotate gesture, so each callback adds only its change.
	 */
	private float mRotateAngleFromGesture;

	/**
	 * Canvas units per screen pixel; smaller means zoomed in. Stroke widths are multiplied, and
	 * label and icon sizes divided, by it to stay fixed in pixels.
	 */
	public float mCurrentScale = 0; // 当前的画布缩放比例
	private float mCurrentScaleRatio = 0;// 当前的缩放因子,在Matrix中改变画布缩放的时候，需要的缩放比例为 mlastCurrentScale
											// * mCurrentScaleRatio
	private float mLastScale = 0;// 上一次的画布缩放比例

	/**
	 * mMaxScale is the lower bound and mMinScale the upper bound of mCurrentScale; every zoom path
	 * clamps to [mMaxScale, mMinScale].
	 */
	public float mMaxScale;// 最大的画布缩放比例
	public float mMinScale;// 最小的画布缩放比例

	/**
	 * Scale that fits the whole map; setScaleRatio expresses zoom as a multiple of it.
	 */
	float mScaleFullView;// 全图显示时的画布缩放比例

	/**
	 * Starting bounds set by initIndoorRenderer; setRenderViewSize then replaces mMinScale with
	 * three times the fit scale.
	 */
	public static final float MAX_SCALE = 0.01f;// 最大的画布缩放比例
	public static final float MIN_SCALE = 1.5f;// 最小的画布缩放比例

	/**
	 * One list per render level, indexed by render type with every model type folded into level 4;
	 * doRender draws no paths for level 0.
	 */
	private List<ArrayList<IndoorRenderObj>> mVisiableQueue;// 可显示对象按照优先级的列表
	/**
	 * Per level, three categories in fixed order: polygon, line and arrowed line.
	 * refreshVisibleRenderObj reads them by index 0, 1 and 2.
	 */
	private List<ArrayList<BezierCategory>> mRenderPrique;// 可显示对象按照优先级和几何图形的列表

	/**
	 * Merged outlines of one geometry type, one Path per style id, so each style is filled or
	 * stroked with a single draw call.
	 */
	class BezierCategory {
		public int mGeoType;
		public Map<Integer, Path> mPathHashMap = new HashMap<Integer, Path>();
	}

	/**
	 * Fraction of the remaining distance covered per frame by an ATMOVING glide.
	 */
	public static final float ATMOVE_FACTOR = 0.25f;

	/**
	 * Gesture and animation state. refreshMatrix reads it to choose how to pan, and doRender turns
	 * antialiasing off for fills while it is not NOOP.
	 */
	public enum EventType {
		NOOP, 
		DRGGING, 
		MOVETO, 
		ROTATING, 
		ZOOMMING, 
		ATMOVING, 
		PINCH
	}

	/**
	 * Set when a floor has been loaded; doRender draws nothing while it is false.
	 */
	public volatile boolean isInitOk = false;

	/**
	 * Objects queued in the last frame, as returned by refreshVisibleRenderObj.
	 */
	public int mVisibleObjCount = 0;
	/**
	 * Levels drawn in the last frame, which is every level but 0.
	 */
	public int mMergerCount = 0;
	public EventType mEventType;

	/**
	 * Copy of the floor outline; the drag methods test mCurrentPoint against its bounds.
	 */
	private Path mBuildBoundPath;
	private PointF mBoundCenterPoint = new PointF();

	private PointF mInitOffsetPoint = new PointF();
	/**
	 * Pending drag in screen pixels, already rotated into map axes. refreshMatrix multiplies it by
	 * mCurrentScale and then resets it to zero.
	 */
	private PointF mOffsetPoint = new PointF();

	/**
	 * Target of MOVETO jumps and ATMOVING glides, and also the last in-building point recorded
	 * during a drag.
	 */
	private PointF mDestinationPoint = new PointF();// 移动画布到指定目标点
	/**
	 * Assigned the same PointF object as mCurrentPoint, so it follows later moves of that point.
	 */
	PointF mCurrentInBuildingPoint;
	/**
	 * Canvas point that pans move and that rotation and zoom pivot about; it starts at the map
	 * centre.
	 */
	public PointF mCurrentPoint = new PointF();

	private float[] mScreenCenterPoint = new float[2];// 屏幕中心点

	/**
	 * Accumulates every pan, zoom and rotation by pre-concatenation, before the y flip.
	 */
	private Matrix mCurrentMatrix;
	/**
	 * Inverse of mFinalMatrix, mapping screen pixels back to canvas units.
	 */
	private Matrix mInvertMatrix = new Matrix();
	/**
	 * mCurrentMatrix followed by a y flip, so canvas y grows upward on screen. It is replaced by a
	 * new object on each update and never edited in place.
	 */
	private volatile Matrix mFinalMatrix;

	/**
	 * Pub icons keyed by type code, plus the highlight image under key 88888; one bitmap is shared
	 * by every object of that type.
	 */
	private Map<Integer, Bitmap> mPubBitmaps;
	private Map<String, Bitmap> mBrandBitmaps = null;

	private static final float NINETY_DEGREES = 90.0f;
	private ImageDownLoader mImageDownload = null;

	
	/**
	 * Model filter: objects whose mModelIndex is -1 are always queued, and others only when their
	 * index equals this value.
	 */
	public int nModelIndex = -1;

	/**
	 * Floor number stamped onto model points as mFromFloor.
	 */
	private int mCurrentFloorId = 1;
	
	/**
	 * The view must be an IndoorMapView, because attachView casts it; the paint is kept for
	 * measuring label text.
	 */
	public IndoorRenderer(View view, Paint measureTextPaint) {
		mContext = view.getContext();
		attachView(view);
		mMeasureTextPaint = measureTextPaint;
	}

	/**
	 * Takes effect at the next frame, because refreshVisibleRenderObj re-queues every object each
	 * frame.
	 */
	public void setModelIndex(int nModelIndex) {
		this.nModelIndex = nModelIndex;
	}
	
	public void attachView(View view) {
		mIndoorView = (IndoorMapView) view;
	}

	/**
	 * Stores the new size only; the matrix and fit scale are not recomputed until
	 * setRenderViewSize.
	 */
	public void retsetRenderSize(int nNewWidth, int nNewHeight) {
		mViewWidth = nNewWidth;
		mViewHeight = nNewHeight;
	}

	/**
	 * Allocates the quadtree nodes and the per-level queues. Must run before any load, because the
	 * loaders index mQuadtreeRoot and addToVisiableQueue indexes mVisiableQueue.
	 */
	public void initIndoorRenderer(int nWidth, int nHeight) {

		mViewWidth = nWidth;
		mViewHeight = nHeight;

		mMaxScale = MAX_SCALE;

		mMinScale = MIN_SCALE;

		// Nodes are stored level by level: depth d starts at countQuadtreeNodes(d - 1), giving
		// starts 0, 1, 5 and 21, and each depth forms a 2^d by 2^d grid.
		mQuadnodeNumber = countQuadtreeNodes(3);

		mQuadtreeRoot = new QuadtreeNode[mQuadnodeNumber];
		for (int i = 0; i < mQuadnodeNumber; i++) {
			mQuadtreeRoot[i] = new QuadtreeNode();
		}

		mVisiableQueue = new ArrayList<ArrayList<IndoorRenderObj>>();
		for (int i = 0; i < RenderGeoDef.RENDERLVS; i++) {
			ArrayList<IndoorRenderObj> renderObjList = new ArrayList<IndoorRenderObj>();
			mVisiableQueue.add(renderObjList);
		}

		mRenderPrique = new ArrayList<ArrayList<BezierCategory>>();
		// The order matters: refreshVisibleRenderObj reads index 0 as polygon, 1 as line and 2 as
		// arrowed line.
		for (int i = 0; i < RenderGeoDef.RENDERLVS; i++) {
			ArrayList<BezierCategory> bezierCategoryList = new ArrayList<BezierCategory>();
			BezierCategory bezierPolygon = new BezierCategory();
			bezierPolygon.mGeoType = RenderGeoDef.POLYGON;
			bezierCategoryList.add(bezierPolygon);

			BezierCategory bezierLine = new BezierCategory();
			bezierLine.mGeoType = RenderGeoDef.LINE;
			bezierCategoryList.add(bezierLine);

			BezierCategory bezierNCLine = new BezierCategory();// 用来渲染有箭头的线
			bezierNCLine.mGeoType = RenderGeoDef.NC_LINE;
			bezierCategoryList.add(bezierNCLine);
			mRenderPrique.add(bezierCategoryList);
		}
	}
	
	/**
	 * Sets the conversion factors and the spatial tree from the building. Must precede loadFloor,
	 * whose objects use the same factors and whose initRenderByObj needs mBuildingRenderObj.
	 */
	public void loadBuilding(IndoorBuilding indoorBuilding) {

		// Example: at latitude 60 the cosine is 0.5, so mXmetersPerDeg6 becomes half of
		// mYmetersPerDeg6.
		initMetersPerDeg6byLatitude(indoorBuilding.mLat);
		mCurrentFloorId = indoorBuilding.mDefaultFloor;
		
		// 用于图层样式的解析
		String styleAssetsPath = "indoor/legend_shop.txt"; 
		
		// The stylesheet is parsed once and reused for later buildings.
		if (null == mStylesheet) {
			mStylesheet = new IndoorStylesheet(mContext, styleAssetsPath);
		}

		IndoorRenderObj buildingRenderObj = new IndoorRenderObj(indoorBuilding, mStylesheet);
		buildingRenderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,
				mYmetersPerDeg6);
		mBuildingRenderObj = buildingRenderObj;

		// Clears every node and rebuilds the tree over the building's bounding rectangle before
		// the first insert.
		constructSpatialIndex(buildingRenderObj.mIndoorObj.mMinBoundRect);
		mQuadtreeRoot[0].insertRenderObj(buildingRenderObj);
		
		buildingRenderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		addToVisiableQueue(buildingRenderObj);

		return;
	}

	/**
	 * Loads one floor: first its outline, which resets the tree bounds and the view, then pubs,
	 * functional areas and models. Null input is ignored. isInitOk is set only at the end, so
	 * drawing starts with a complete floor.
	 */
	public void loadFloor(IndoorFloor indoorFloor) {
		if (null == indoorFloor) {
			return;
		}
		
		mCurrentFloorId = indoorFloor.mFloorNo;

		IndoorRenderObj floorRenderObj = new IndoorRenderObj(indoorFloor, mStylesheet);
		floorRenderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6, mYmetersPerDeg6);
		// Runs before any object of this floor is inserted, so the nodes already carry the floor's
		// bounds.
		initRenderByObj(floorRenderObj);

		mQuadtreeRoot[0].insertRenderObj(floorRenderObj);
		floorRenderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		addToVisiableQueue(floorRenderObj);

		// %%%% Pub point %%%%
		int nPubPointNumber = indoorFloor.mIndoorPubList.size();
		for (int i = 0; i < nPubPointNumber; i++) {
			IndoorPub indoorPub = indoorFloor.mIndoorPubList.get(i);

			IndoorRenderObj pubRenderObj = new IndoorRenderObj(indoorPub,
					mStylesheet);
			pubRenderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,
					mYmetersPerDeg6);
			// Only point pubs get an icon bitmap.
			if (pubRenderObj.isPoint()) {
				addIconImageFromAssets(pubRenderObj);
			}

			mQuadtreeRoot[0].insertRenderObj(pubRenderObj);
			pubRenderObj.setZhNameAndBoundsize(mMeasureTextPaint);
			addToVisiableQueue(pubRenderObj);
		}

		int nFuncsNumber = indoorFloor.mIndoorfuncList.size();
		for (int i = 0; i < nFuncsNumber; i++) {
			IndoorFunc indoorFunc = indoorFloor.mIndoorfuncList.get(i);
			IndoorRenderObj funcRenderObj = new IndoorRenderObj(indoorFunc,
					mStylesheet);
			funcRenderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,
					mYmetersPerDeg6);

			mQuadtreeRoot[0].insertRenderObj(funcRenderObj);
			funcRenderObj.setZhNameAndBoundsize(mMeasureTextPaint);

			// 空、无类型、楼层边界、封闭区域不生成图标
			if (IndoorStylesheet.TYPE.EMPTY.ordinal() != funcRenderObj.getIndoorStyleType()
					&& !funcRenderObj.mIndoorObj.isNullType()
					&& !funcRenderObj.mIndoorObj.isFloorBoundType()
					&& !funcRenderObj.mIndoorObj.isClosedType()) {
				addIconImageFromAssets(funcRenderObj);// 解析 brand icon bitmap 生成， tip 
			}
			addToVisiableQueue(funcRenderObj);
		}

		// 3. Load Models
		int nModels = indoorFloor.mModelList.size();
		for (int i = 0; i < nModels; i++) {
			IndoorModel model = indoorFloor.mModelList.get(i);
			loadModelData(model);
		}
		
		isInitOk = true;

		return;

	}
	
	/**
	 * Loads polygons, then lines, then points, each through loadModelObject.
	 */
	private void loadModelData(IndoorModel model) {
		int count = model.mModelPolygonList.size();
		for (int j = 0; j < count; j++) {
			IndoorModelPolygon modelPolygon = model.mModelPolygonList.get(j);
			loadModelObject(modelPolygon);
		}

		count = model.mModelLineList.size();
		for (int j = 0; j < count; j++) {
			IndoorModelLine modelLine = model.mModelLineList.get(j);
			loadModelObject(modelLine);
		}
		
		count = model.mModelPointList.size();
		for (int j = 0; j < count; j++) {
			IndoorModelPoint modelPoint = model.mModelPointList.get(j);
			// Each point records the floor it was loaded on.
			modelPoint.mFromFloor = mCurrentFloorId;
			loadModelObject(modelPoint);
		}
	}  
	
	/**
	 * Every model object passes through addIconImageFromAssets, which among model types only acts
	 * on model points, giving them a generated tip.
	 */
	private void loadModelObject(IndoorObject obj) {

		IndoorRenderObj pIndoorRenderObj = new IndoorRenderObj(obj, mStylesheet);
		pIndoorRenderObj.generatePathWithXmetersPerDeg6(mXmetersPerDeg6,
				mYmetersPerDeg6);

		mQuadtreeRoot[0].insertRenderObj(pIndoorRenderObj);
		pIndoorRenderObj.setZhNameAndBoundsize(mMeasureTextPaint);
		
		addIconImageFromAssets(pIndoorRenderObj);// 解析 brand icon bitmap 生成， tip 
		
		addToVisiableQueue(pIndoorRenderObj);
	}  

	/*****
	 * 分析对象的外接矩形，更新四叉树构建区域，重新构建四叉树
	 ***/
	private void initRenderByObj(IndoorRenderObj obj) {
		// Only a floor object, with a building already loaded, resets the bounds. Any other object
		// clears isInitOk, though loadFloor sets it again at its end.
		if (RenderGeoDef.FLOOR == obj.getIndoorRenderType() && null != mBuildingRenderObj) {
			Path path = new Path();
			path.addPath(obj.mTheshapePath);

			mBuildBoundPath = path;

			RectF buildingRect = new RectF();
			mBuildBoundPath.computeBounds(buildingRect, true);
			mIndoorMapMBR.xmin = buildingRect.left;
			mIndoorMapMBR.xmax = mIndoorMapMBR.xmin + buildingRect.width();
			mIndoorMapMBR.ymin = buildingRect.top;
			mIndoorMapMBR.ymax = mIndoorMapMBR.ymin + buildingRect.height();

			resetSpatialindexMapBound(mIndoorMapMBR);

			// The first load fits the map and resets rotation; later loads, such as floor
			// switches, keep the current rotation and zoom.
			if (false == isInitOk) {
				// 第一次进来 重置scale rotate渲染
				setRenderViewSize(mViewWidth, mViewHeight, true, true);

			} else {
				// 非第一次进来 保留当前旋转与缩放
				setRenderViewSize(mViewWidth, mViewHeight, false, false);
			}

		} else {
			isInitOk = false;
		}
	}

	/**
	 * Walks the nodes in the same level order as constructSpatialIndex but only pushes new bounds
	 * down through setChildrenMapBound, leaving links and objects untouched.
	 */
	private void resetSpatialindexMapBound(Rect2dFloat indoorMapMBR) {
		int nLvl = 0;
		int nSum = 0;
		// nSum counts the nodes up to the current depth (1, 5, 21, 85); once i passes nSum - 1 the
		// walk enters the next depth.
		for (int i = 0; i < mQuadnodeNumber; i++) {
			if (0 == i) {
				nSum = 1;
				mQuadtreeRoot[i].mMapBoundRect = indoorMapMBR;
			} else if (i > nSum - 1) {
				nLvl += 1;
				nSum += (int) Math.pow(4, nLvl);
			}
			mQuadtreeRoot[i].setChildrenMapBound(nSum);
		}
		return;
	}

	/***
	 * 根据当前纬度确定mXmetersPerDeg6和mYmetersPerDeg6
	 * */
	private void initMetersPerDeg6byLatitude(double dLat) {

		// Fixed factor for the latitude axis; only the longitude factor depends on latitude.
		mYmetersPerDeg6 = 0.11119492f;
		mXmetersPerDeg6 = (float) (mYmetersPerDeg6 * Math.cos(dLat / 180
				* Math.PI));
		return;
	}

	/**
	 * Attaches the bitmap drawn for an object. Functional areas start an async brand icon
	 * download, and pubs get an asset icon cached by type code with 0.png as fallback. Model
	 * points get a generated tip.
	 */
	private void addIconImageFromAssets(IndoorRenderObj renderObj) {
		// add icon bitmap 全程复用
		if (null == mPubBitmaps) {
			mPubBitmaps = new HashMap<Integer, Bitmap>();
			
			// 高亮的符号图片
			Bitmap highLightBitmap = AssetsManager.getPubImageFromAssetsFile("88888.png"); 
			if (null != highLightBitmap) {
				mPubBitmaps.put(88888, highLightBitmap);
			}
		}
		
		Bitmap bitmap = null;
		if (RenderGeoDef.FUNCAREA == renderObj.getIndoorRenderType()) {
			// Func point 
			IndoorFunc func = (IndoorFunc) renderObj.mIndoorObj;

			String imageName = func.mStrBrandIconID;

			// Downloads only when brand icons are enabled; the result reaches drawFuncLabel
			// through the downloader's memory cache, not through bitmap here.
			if (!TextUtils.isEmpty(imageName) && IndoorCache.isRequestBrandIcon) {

				String brandUrl = IndoorServer.mRequestIconURL + File.separator + imageName + "@2x.png";

				if (null == mImageDownload) {
					mImageDownload = new ImageDownLoader(IndoorRenderer.this);
				}

				mImageDownload.downloadImage(brandUrl, imageName);
			}
		} else if (RenderGeoDef.PUBPOINT == renderObj.getIndoorRenderType()) {
			// PUB point 
			int bitmapType = renderObj.mIndoorObj.mTypeCode;

			// Each type code is read from assets once and then shared.
			bitmap = mPubBitmaps.get(bitmapType);
			if (null == bitmap) {
				bitmap = AssetsManager.getPubImageFromAssetsFile(bitmapType + ".png");

				if (null == bitmap) {
					bitmap = AssetsManager.getPubImageFromAssetsFile("0.png"); // 缺少对应图片时使用默认图片 0.png
				}

				if (null != bitmap) {
					mPubBitmaps.put(bitmapType, bitmap);
				}
			} 
		} else if (RenderGeoDef.MODELPOINT == renderObj.getIndoorRenderType()) {
			// model point, 解析生成 tip bitmap 
			
			IndoorModelPoint modelPoint = (IndoorModelPoint) renderObj.mIndoorObj;
			bitmap = modelPoint.generateTips(mContext);
		}

		if (null != bitmap) {
			renderObj.setRenderBitmap(bitmap);
		}
	}

	// 遍历构建四叉树
	private void constructSpatialIndex(Rect2dFloat indoorMapMBR) {
		// Clears every node, sets its index and depth, and links children through setChildren;
		// only the root gets bounds directly. Level walk: i = 0 is depth 0, 1 to 4 depth 1, 5 to
		// 20 depth 2, and 21 to 84 depth 3.
		int nLvl = 0;
		int nSum = 0;
		for (int i = 0; i < mQuadnodeNumber; i++) {
			mQuadtreeRoot[i].clear();// 清空数据
			mQuadtreeRoot[i].mIndex = i;

			if (0 == i) {
				nSum = 1;
				mQuadtreeRoot[i].mMapBoundRect = indoorMapMBR;
			} else if (i > nSum - 1) {
				nLvl += 1;
				nSum += (int) Math.pow(4, nLvl);
			}
			mQuadtreeRoot[i].mDepthvalue = nLvl;
			mQuadtreeRoot[i].setChildren(nSum, mQuadtreeRoot);
		}
	}

	/**
	 * 将绘制对象添加到对象注册列表
	 * 
	 * @param renderObj
	 *            功能或设施对象
	 **/
	private void addToVisiableQueue(IndoorRenderObj renderObj) {
		// Objects of another model are dropped. The level is the render type, with all model types
		// folded into level 4; types above 4 are logged and not queued.
		if (nModelIndex != renderObj.mIndoorObj.mModelIndex && -1 != renderObj.mIndoorObj.mModelIndex) {
			return;
		}
		int nPriority = renderObj.getIndoorRenderType();

		if (RenderGeoDef.MODELLINE == nPriority || RenderGeoDef.MODELPOINT == nPriority
				|| RenderGeoDef.MODELPOLYGON == nPriority) {
			nPriority = 4;
		}

		if (nPriority > 4) { // 屏蔽
			System.out.println(String.format(
					"_strName_zh = %s 数据异常 m_eType = %d,疑被访问修改",
					renderObj.mStrName_zh, nPriority));
		} else {
			if (nPriority < mVisiableQueue.size()) {
				mVisiableQueue.get(nPriority).add(renderObj);
			} 
		}

	}

	/*****
	 * 设置render的显示范围，确定以屏幕中心为旋转中心，并初始化时的偏移矩阵
	 * */
	public void setRenderViewSize(int width, int height, boolean isResetDir,
			boolean isResetScale) {

		// Fits the map into the view and rebuilds the base matrix from scratch: it picks a fitting
		// scale, moves the map centre to the screen centre, and keeps or resets rotation and zoom
		// according to the two flags. mMinScale becomes three times the fit scale.
		mViewWidth = width;
		mViewHeight = height;

		float fSaveCurrentRotateAngle = 0f;
		float fSaveCurrentScale = 0;

		if (!isResetDir) {
			fSaveCurrentRotateAngle = mCurrentRotateAngle;
		}
		if (!isResetScale) {
			fSaveCurrentScale = mCurrentScale;
		}

		mEventType = EventType.NOOP;

		mOffsetPoint.x = 0;
		mOffsetPoint.y = 0;

		this.mCurrentRotateAngle = 0f;
		this.mLastRotateAngle = 0f;
		this.mRotateAngleFromGesture = 0f;

		float w = mIndoorMapMBR.width();
		float h = mIndoorMapMBR.height();

		// 进/退 最大/小比例数值
		mCurrentScale = Math.max(w / mViewWidth, h / (mViewHeight - IndoorUtility.dipTopx(mContext, 50.0f) * 2));
		mMinScale = mCurrentScale * 3;
		mScaleFullView = mCurrentScale;

		mLastScale = 1;

		mBoundCenterPoint.x = mIndoorMapMBR.xmin + 0.5f * w;
		mBoundCenterPoint.y = mIndoorMapMBR.ymin + 0.5f * h;

		mInitOffsetPoint.x = w * 0.5f - mBoundCenterPoint.x;
		// y is added rather than subtracted because the final matrix flips y.
		mInitOffsetPoint.y = h * 0.5f + mBoundCenterPoint.y;

		mCurrentMatrix = new Matrix();

		// 初始化时的缩放
		mCurrentScaleRatio = 1f / mCurrentScale / mLastScale;
		mCurrentMatrix.preScale(mCurrentScaleRatio, mCurrentScaleRatio);

		// 初始化时的位移
		mCurrentMatrix.preTranslate(mInitOffsetPoint.x, mInitOffsetPoint.y);

		// mLastScale now equals the zoom baked into mCurrentMatrix, so the next refreshMatrix uses
		// a ratio of 1 unless mCurrentScale changes.
		mLastScale = 1 / mCurrentScale;

		mLastRotateAngle = mCurrentRotateAngle;

		// 初始化时的目标变换矩阵; made whole before it is published, since other threads read it
		Matrix finalMatrix = new Matrix(mCurrentMatrix);
		finalMatrix.preScale(1, -1);
		finalMatrix.invert(mInvertMatrix);
		mFinalMatrix = finalMatrix;

		// 屏幕中心点 (width/2, height/2)
		mScreenCenterPoint[0] = width * 0.5f;
		mScreenCenterPoint[1] = height * 0.5f;

		// 计算地图中心点对应的目标点（加入了缩放、位移这两个矩阵）
		float[] dscCenterPoint = new float[2];
		// Maps the screen centre through the inverse built so far to find where it lands on the
		// map, then shifts by the gap to the map centre; the y difference is reversed because of
		// the flip.
		mInvertMatrix.mapPoints(dscCenterPoint, mScreenCenterPoint);

		float fOffsetX = dscCenterPoint[0] - mBoundCenterPoint.x;
		float fOffsetY = mBoundCenterPoint.y - dscCenterPoint[1];

		// 保证地图的中心点位于屏幕中心
		mCurrentMatrix.preTranslate(fOffsetX, fOffsetY);

		// Only mCurrentRotateAngle is restored and mLastRotateAngle stays 0, so the next
		// refreshMatrix applies the full saved angle again.
		if (!isResetDir) {
			mCurrentRotateAngle = fSaveCurrentRotateAngle;
		}

		// Keeping zoom shifts by the gap between the map centre and the saved pivot and restores
		// the saved scale for the next refreshMatrix. Example: a fit scale of 0.2 leaves
		// mLastScale at 5, so a saved 0.1 gives a ratio of 1 / 0.1 / 5 = 2, doubling the zoom.
		if (!isResetScale) {
			fOffsetX = this.mBoundCenterPoint.x - this.mCurrentPoint.x;
			fOffsetY = this.mCurrentPoint.y - this.mBoundCenterPoint.y;
			mCurrentMatrix.preTranslate(fOffsetX, fOffsetY);
			mCurrentScale = fSaveCurrentScale;
		} else {
			// A copy, so moving the current point leaves the bound center where it is.
			this.mCurrentPoint.set(this.mBoundCenterPoint);
		}

		// Uses mInvertMatrix as set above, before the centring shifts; the next refreshMatrix
		// derives fresh matrices from the full mCurrentMatrix.
		refreshViewBoundbyCurrentMatrix();
		
		// Aliases the same PointF rather than storing a separate one.
		mCurrentInBuildingPoint = mCurrentPoint;
	}
	
	/**
	 * 获取旋转角度
	 */
	public float getCurrentMatrixAngle() {
		// Reads rotation from mFinalMatrix: the first row's length is the scale, and asin of the
		// negated skew gives the angle. A negative values[0] moves it to the other half-turn, and
		// the result is normalised to [0, 360). Example: values[0] = -1, values[1] = 0 gives 180.
		// Returns 0 before any matrix exists.
		if (mFinalMatrix == null) {
			return 0;
		}
		
		float[] values = new float[9];
		mFinalMatrix.getValues(values);
		float angleCurrent;
		
		float scaleCurrent = (float)Math.sqrt(values[0]*values[0] + values[1]*values[1]);
		angleCurrent = (float) (Math.asin(-values[1]/scaleCurrent) * 180.0 / Math.PI);
		if(values[0] < 0){
		    angleCurrent = -angleCurrent + 180;  
		}  
		if(angleCurrent < 0){
			angleCurrent = angleCurrent + 360;  
		}
		return angleCurrent;
	}

	/**
	 * Sets zoom as a multiple of the fit-to-view scale, clamped to the zoom bounds; a fit of 0.2
	 * and a ratio of 2 give 0.1. Unlike setScale it leaves the matrix to the next frame.
	 */
	public void setScaleRatio(float fRatio) {

		float fScale = this.mScaleFullView * 1f / fRatio;

		if (fScale < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (fScale > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = fScale;
		}
	}

	/**
	 * Clamped to [mMaxScale, mMinScale] and applied at once through refreshMatrix.
	 */
	public void setScale(float fScale) {
		if (fScale < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (fScale > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale = fScale;
		}
		refreshMatrix();
	}

	/**
	 * Unclamped degrees; refreshMatrix rotates only by the change from the last applied angle.
	 */
	public void setRotateAngel(float fAngle) {

		mCurrentRotateAngle = fAngle;
		refreshMatrix();
	}

	/*****
	 * 根据当前的矩阵更新View Rect
	 * */
	private void refreshViewBoundbyCurrentMatrix() {

		// Mapping Canvas Coor to Screen Coor
		// Origin in the view LEFT-BOTTOM corner
		float[] ptViewLB = { 0, mViewHeight };
		// All four screen corners are mapped, not just two, because under rotation any corner may
		// be the extreme one.
		mInvertMatrix.mapPoints(ptViewLB, ptViewLB);

		float[] ptViewRB = { mViewWidth, mViewHeight };
		mInvertMatrix.mapPoints(ptViewRB, ptViewRB);

		float[] ptViewRT = { mViewWidth, 0f };
		mInvertMatrix.mapPoints(ptViewRT, ptViewRT);

		float[] ptViewLT = { 0f, 0f };
		mInvertMatrix.mapPoints(ptViewLT, ptViewLT);

		mViewMBR.xmin = Math.min(
				Math.min(ptViewLB[0], ptViewRB[0]),
				Math.min(ptViewRT[0], ptViewLT[0]));
		mViewMBR.ymin = Math.min(
				Math.min(ptViewLB[1], ptViewRB[1]),
				Math.min(ptViewRT[1], ptViewLT[1]));
		mViewMBR.xmax = Math.max(
				Math.max(ptViewLB[0], ptViewRB[0]),
				Math.max(ptViewRT[0], ptViewLT[0]));
		mViewMBR.ymax = Math.max(
				Math.max(ptViewLB[1], ptViewRB[1]),
				Math.max(ptViewRT[1], ptViewLT[1]));

	}

	/*****
	 * 以下是手势操作更新矩阵函数
	 * */
	private Matrix refreshMatrix() {
		// 重置为上次 操作 缩放的实际画布显示效果 缩小 -- scale 0.4f * 1/0.4f (4.2)
		mCurrentScaleRatio = 1f / mCurrentScale / mLastScale;

		// 移动画布操作，计算移动画布的位移差值
		float fDX = 0;
		// Applies pending state to mCurrentMatrix as increments about mCurrentPoint: zoom by the
		// new scale over the one already applied, a canvas-unit pan chosen by mEventType, and
		// rotation by the angle change. It records what was applied, derives the flipped
		// mFinalMatrix and its inverse, and returns the new matrix. With nothing pending the ratio
		// is 1 and the deltas are 0.
		float fDY = 0;
		// A glide covers a quarter of the remaining gap each frame and snaps once both axes are
		// within 0.5; a 100-unit gap moves 25, then 18.75, and so on.
		if (EventType.ATMOVING == mEventType) {
			float dx = mCurrentPoint.x - mDestinationPoint.x;
			float dy = mDestinationPoint.y - mCurrentPoint.y;

			if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
				fDX = dx;
				fDY = dy;
				mEventType = EventType.NOOP;
			} else {
				fDX = dx * ATMOVE_FACTOR;
				fDY = dy * ATMOVE_FACTOR;
			}

		} else if (EventType.MOVETO == mEventType) {
			// A MOVETO covers the whole gap in one frame, since subtracting fDX from
			// mCurrentPoint.x lands exactly on the destination.
			fDX = mCurrentPoint.x - mDestinationPoint.x;
			fDY = mDestinationPoint.y - mCurrentPoint.y;

			mEventType = EventType.NOOP;
		} else {

			// Drag offsets are in pixels; multiplying by mCurrentScale turns them into canvas
			// units.
			fDX = mOffsetPoint.x * mCurrentScale;
			fDY = mOffsetPoint.y * mCurrentScale;
		}

		mOffsetPoint.x = 0;
		mOffsetPoint.y = 0;

		// 移动画布更新当前点
		mCurrentPoint.x -= fDX;
		mCurrentPoint.y += fDY;

		int nFlag = -1;
		// y is negated to match the flip applied later in mFinalMatrix. Translating to the pivot,
		// scaling, shifting and translating back zooms about mCurrentPoint.
		mCurrentMatrix.preTranslate(mCurrentPoint.x, mCurrentPoint.y * nFlag);
		// 以当前点为缩放中心，对当前地图进行缩放操作
		mCurrentMatrix.preScale(mCurrentScaleRatio, mCurrentScaleRatio);
		mCurrentMatrix.preTranslate(fDX, fDY);

		// 在移动画布后，恢复回画布旋转中心，此操作为画布旋转，缩放操作做准备
		mCurrentMatrix.preTranslate(-mCurrentPoint.x, -mCurrentPoint.y * nFlag);

		// 要旋转画布，首先将旋转中心置于当前点
		mCurrentMatrix.preTranslate(mCurrentPoint.x, mCurrentPoint.y * nFlag);
		// Rotates by the change only, since earlier rotation is already in the matrix.
		mCurrentMatrix.preRotate(mCurrentRotateAngle - mLastRotateAngle);

		// 在画布旋转后，恢复旋转中心
		mCurrentMatrix.preTranslate(-mCurrentPoint.x, -mCurrentPoint.y * nFlag);

		// mLastScale and mLastRotateAngle record what the matrix now holds; without them the same
		// zoom or rotation would be applied again next frame.
		mLastScale = 1 / mCurrentScale;

		mLastRotateAngle = mCurrentRotateAngle;

		// 转换至地理坐标; made whole before it is published, since taps and conversions on the UI
		// thread read it while frames are drawn.
		Matrix finalMatrix = new Matrix(mCurrentMatrix);
		finalMatrix.preScale(1, -1);
		finalMatrix.invert(mInvertMatrix);
		mFinalMatrix = finalMatrix;

		return mFinalMatrix;
	}

	/**
	 * Rebuilds each frame what is visible: objects from quadtree nodes overlapping the view go
	 * into mVisiableQueue, and their outlines are merged into mRenderPrique. Objects with
	 * screen-space labels or icons go into mVisiableObjList. Returns the number of queued objects,
	 * or 0 when the view misses the map. Needs the matrices from the refreshMatrix call that
	 * precedes it in doRender.
	 */
	private int refreshVisibleRenderObj() {

		int nCountObjs = 0;
		// 根据当前矩阵重新计算可视地图范围
		refreshViewBoundbyCurrentMatrix();

		// Both queues are emptied, so the objects queued at load time are replaced by this frame's
		// selection.
		clearRenderQueue();
		clearVisiableQueue();

		// 遍历四叉树，如果四叉树节点在视野内，提取其中对象
		Point2dFloat ptLB = new Point2dFloat(mViewMBR.xmin, mViewMBR.ymin);
		Point2dFloat ptRB = new Point2dFloat(mViewMBR.xmax, mViewMBR.ymin);
		Point2dFloat ptLT = new Point2dFloat(mViewMBR.xmin, mViewMBR.ymax);
		Point2dFloat ptRT = new Point2dFloat(mViewMBR.xmax, mViewMBR.ymax);

		// 从0层开始遍历所有四叉树节点，判断节点是否在视野内，提取绘制对象
		for (int i = 0; i < RenderGeoDef.QUADTREE_DEPTH; i++) {
			// 判断节点是否在视野内,判断四个点在数组中的位置
			int nIndex_LB = locationPoint(ptLB, mQuadtreeRoot[0], i);
			int nIndex_RB = locationPoint(ptRB, mQuadtreeRoot[0], i);
			int nIndex_LT = locationPoint(ptLT, mQuadtreeRoot[0], i);
			int nIndex_RT = locationPoint(ptRT, mQuadtreeRoot[0], i);

			int nClipStartIndex = -1;
			// nStartIndex is the first node of depth i and nNumPerRanks the nodes per row, so
			// depth 2 holds nodes 5 to 20 in rows of 4. The arithmetic treats nStartIndex as the
			// xmin, ymin corner, with indexes rising along x and then along y.
			int nStartIndex = countQuadtreeNodes(i - 1);
			int nNumPerRanks = (int) Math.pow(2, i);

			int nRows = -1;
			int nColumns = -1;

			// 判断四个点都不在树节点覆盖区域内
			boolean bIsIntersect = false;
			// No corner lies inside the map. If the view still overlaps it, the covered rows or
			// columns are counted by dividing the overlap by one node's height or width and adding
			// one before truncating. Otherwise nothing is visible.
			if (-1 == nIndex_LB && -1 == nIndex_RB && -1 == nIndex_LT
					&& -1 == nIndex_RT) {

				if (mViewMBR.isIntersect(mIndoorMapMBR)) {
					bIsIntersect = true;
					if (mViewMBR.xmin < mIndoorMapMBR.xmin
							&& mViewMBR.xmax > mIndoorMapMBR.xmax) {

						if (mViewMBR.ymax < mIndoorMapMBR.ymax) {
							nClipStartIndex = nStartIndex;
							nColumns = nNumPerRanks;
							// Example: with nodes 10 high and a 25-unit overlap, (int)(2.5 + 1)
							// gives 3 rows counted from the bottom row.
							nRows = (int) ((mViewMBR.ymax - mIndoorMapMBR.ymin) / mQuadtreeRoot[nStartIndex].mMapBoundRect
									.height() + 1.0f);
							if (nRows > nNumPerRanks) {
								nRows = nNumPerRanks;
							}
						} else {
							nColumns = nNumPerRanks;
							nRows = (int) ((mIndoorMapMBR.ymax - mViewMBR.ymin) / mQuadtreeRoot[nStartIndex].mMapBoundRect
									.height() + 1.0f);
							if (nRows > nNumPerRanks) {
								nRows = nNumPerRanks;
							}

							// These rows are taken from the top, so the block starts below them: 4
							// per row and 3 rows at depth 2 give 5 + 4 × 1 = 9.
							nClipStartIndex = nStartIndex
									+ nNumPerRanks
									* (nNumPerRanks - nRows);
						}

					} else if (mViewMBR.xmax < mIndoorMapMBR.xmax) {
						nClipStartIndex = nStartIndex;
						nColumns = (int) ((mViewMBR.xmax - mIndoorMapMBR.xmin) / mQuadtreeRoot[nStartIndex].mMapBoundRect
								.width() + 1.0f);
						if (nColumns > nNumPerRanks) {
							nColumns = nNumPerRanks;
						}

						nRows = nNumPerRanks;
					} else {
						nColumns = (int) ((mIndoorMapMBR.xmax - mViewMBR.xmin) / mQuadtreeRoot[nStartIndex].mMapBoundRect
								.width()) + 1;

						if (nColumns > nNumPerRanks) {
							nColumns = nNumPerRanks;
						}

						nRows = nNumPerRanks;
						nClipStartIndex = nStartIndex + nNumPerRanks - nColumns;
					}
				} else {
					// Nothing is visible, so no label or icon of the last frame stays.
					mDirtyRectList.clear();
					mVisiableObjList.clear();
					return 0; // 没有相交
				}
			}

			// Only the top-right corner inside: the block runs from the first node up to that
			// corner. Example at depth 2 with that corner at index 11: rows = 6 / 4 + 1 = 2 and
			// columns = 6 − 4 + 1 = 3, so nodes 5 to 7 and 9 to 11.
			if (-1 == nIndex_LB && -1 == nIndex_RB && -1 == nIndex_LT
					&& -1 != nIndex_RT) { // 右上角包含
				nRows = (nIndex_RT - nStartIndex) / nNumPerRanks + 1;
				nColumns = nIndex_RT - nStartIndex - nNumPerRanks
						* (nRows - 1) + 1;
				nClipStartIndex = nStartIndex;

			} else if (-1 == nIndex_LB && -1 == nIndex_RB && -1 != nIndex_LT
					&& -1 == nIndex_RT) { // 左上角包含
				nRows = (nIndex_LT - nStartIndex) / nNumPerRanks + 1;
				nColumns = nNumPerRanks
						- (nIndex_LT - nStartIndex - nNumPerRanks
								* (nRows - 1));
				nClipStartIndex = nIndex_LT - nNumPerRanks * (nRows - 1);

			} else if (-1 == nIndex_LB && -1 != nIndex_RB && -1 == nIndex_LT
					&& -1 == nIndex_RT) { // 右下角包含
				nRows = nNumPerRanks - (nIndex_RB - nStartIndex)
						/ nNumPerRanks;
				nColumns = nIndex_RB - nStartIndex - nNumPerRanks
						* (nNumPerRanks - nRows) + 1;
				nClipStartIndex = nIndex_RB - nColumns + 1;

			} else if (-1 != nIndex_LB && -1 == nIndex_RB && -1 == nIndex_LT
					&& -1 == nIndex_RT) { // 左下角包含
				nRows = nNumPerRanks - (nIndex_LB - nStartIndex)
						/ nNumPerRanks;
				nColumns = nNumPerRanks
						- (nIndex_LB - nStartIndex - nNumPerRanks
								* (nNumPerRanks - nRows));
				nClipStartIndex = nIndex_LB;

			} else if (-1 == nIndex_LB && -1 != nIndex_RB && -1 == nIndex_LT
					&& -1 != nIndex_RT) { // 右侧包含
				nRows = (nIndex_RT - nIndex_RB) / nNumPerRanks + 1;
				nColumns = nIndex_RB
						- nStartIndex
						- nNumPerRanks
						* ((nIndex_RB - nStartIndex) / nNumPerRanks)
						+ 1;
				nClipStartIndex = nIndex_RB - nColumns + 1;

			} else if (-1 != nIndex_LB && -1 == nIndex_RB && -1 != nIndex_LT
					&& -1 == nIndex_RT) { // 左侧包含
				nRows = (nIndex_LT - nIndex_LB) / nNumPerRanks + 1;
				nColumns = nNumPerRanks
						- (nIndex_LB
								- nStartIndex - nNumPerRanks
								* ((nIndex_LB - nStartIndex) / nNumPerRanks));
				nClipStartIndex = nIndex_LB;

			} else if (-1 != nIndex_LB && -1 != nIndex_RB && -1 == nIndex_LT
					&& -1 == nIndex_RT) { // 下侧包含
				nRows = nNumPerRanks - (nIndex_LB - nStartIndex)
						/ nNumPerRanks;
				nColumns = nIndex_RB - nIndex_LB + 1;
				nClipStartIndex = nIndex_RB - nColumns + 1;
			} else if (-1 == nIndex_LB && -1 == nIndex_RB && -1 != nIndex_LT
					&& -1 != nIndex_RT) { // 上侧包含
				nRows = (nIndex_LT - nStartIndex) / nNumPerRanks + 1;
				nColumns = nIndex_RT - nIndex_LT + 1;
				nClipStartIndex = nIndex_LT - nNumPerRanks * (nRows - 1);

			} else if (!bIsIntersect) {
				nRows = (nIndex_RT - nIndex_RB) / nNumPerRanks + 1;
				nColumns = nIndex_RT - nIndex_LT + 1;
				nClipStartIndex = nIndex_LB;
			}

			// Walks the block row by row; each row starts nNumPerRanks nodes after the previous
			// one.
			for (int j = 0; j < nRows; j++) {
				int startIndex = nClipStartIndex + j * nNumPerRanks;
				for (int k = 0; k < nColumns; k++) {
					int nIndex = startIndex + k;// 计算索引下标，确定行列
					int n = mQuadtreeRoot[nIndex].mRenderObjList.size();// 得到该树节点对象
					// 整个树节点在视野内 直接提取对象
					boolean bFullycontain = mViewMBR
							.isFullyContainRect(mQuadtreeRoot[nIndex].mMapBoundRect);
					for (int m = 0; m < n; m++) {
						IndoorRenderObj obj = mQuadtreeRoot[nIndex].mRenderObjList
								.get(m);
						// 树节点完全在视野内 无需进行几何判断
						if (bFullycontain) {
							addToVisiableQueue(obj);
						} else {
							if (obj.mIndoorObj.mMinBoundRect
									.isIntersect(mViewMBR)) { // 最小外包矩形相交
								addToVisiableQueue(obj);
							}
						}
					}
				}
			}
		}

		// Second pass: labels and icons are placed again from scratch in level order, so earlier
		// levels and earlier objects win overlap contests.
		mDirtyRectList.clear();
		mVisiableObjList.clear();

		int nLevels = mVisiableQueue.size();

		for (int i = 0; i < nLevels; i++) {
			ArrayList<IndoorRenderObj> visiableObjList = mVisiableQueue.get(i);

			ArrayList<BezierCategory> bezierList = mRenderPrique.get(i);
			BezierCategory bezierPolygon = bezierList.get(0);
			BezierCategory bezierLine = bezierList.get(1);
			BezierCategory bezierNCLine = bezierList.get(2);

			Map<Integer, Path> pathHashMap = null;
			int nCount = visiableObjList.size();
			nCountObjs += nCount;
			for (int j = 0; j < nCount; j++) {
				IndoorRenderObj renderObj = visiableObjList.get(j);
				int nStyleType = renderObj.mIndoorObj.mStyleType;
				
				// When a model filter is active, a matching entry of mRenderModeList replaces the
				// object's style.
				int nModelsNumber = renderObj.mIndoorObj.mRenderModeList.size();
				if (nModelsNumber > 0 && nModelIndex >= 0) {
					for (int k = 0; k < nModelsNumber; k++) {
						if (nModelIndex == renderObj.mIndoorObj.mRenderModeList.get(k).mModeIndex) {
							nStyleType = renderObj.mIndoorObj.mRenderModeList.get(k).mStyleType;
							break;
						}
					} 
				}
				
				if (RenderGeoDef.POLYGON == renderObj.getIndoorGeoType()) {
					pathHashMap = bezierPolygon.mPathHashMap;
				} else if (RenderGeoDef.LINE == renderObj.getIndoorGeoType()) {
					// The arrow cap is built in screen pixels from the line's last two points and
					// collected under the same style in the arrowed-line map.
					pathHashMap = bezierLine.mPathHashMap;
					// 以线的最后两个点生成方向箭头
					ArrayList<Point2dFloat> points = renderObj.mIndoorObj.mGeometryList.get(0);
					int size = points.size();

					PointF sPt = new PointF();
					sPt.x = points.get(size - 2).x;
					sPt.y = points.get(size - 2).y;

					PointF ePt = new PointF();
					ePt.x = points.get(size - 1).x;
					ePt.y = points.get(size - 1).y;

					Path bezierPath = generateArrowCapWithStartPoint(sPt, ePt, 15, 100);
					
					Path bezierPath2 = null;
					Map<Integer, Path> paths = bezierNCLine.mPathHashMap;

					if (!paths.containsKey(nStyleType)) {
						bezierPath2 = new Path();
						paths.put(nStyleType, bezierPath2);
					} else {
						bezierPath2 = paths.get(nStyleType);
					}
					bezierPath2.addPath(bezierPath);

				} else if (RenderGeoDef.POINT == renderObj.getIndoorGeoType()) {
					// Point geometry shares the line map.
					pathHashMap = bezierLine.mPathHashMap;
				}

				// Negative style ids are not merged into any Path, so such objects draw no outline
				// but can still get labels.
				if (nStyleType >= 0) {
					Path renderPath = null;
					if (!pathHashMap.containsKey(nStyleType)) {
						renderPath = new Path();
						pathHashMap.put(nStyleType, renderPath);
					} else {
						renderPath = pathHashMap.get(nStyleType);
					}
					renderPath.addPath(renderObj.mTheshapePath);
				}

				// The screen centre is refreshed for every visible object before its icon bounds
				// and label position use it.
				renderObj.refreshCenterPtInScreen(mFinalMatrix);

				if (RenderGeoDef.FUNCAREA == renderObj.getIndoorRenderType()) { // Func point
					mVisiableObjList.add(renderObj);
				} else if (RenderGeoDef.PUBPOINT == renderObj.getIndoorRenderType()) { // Pub图标
					
					refreshPubBitmapPosition(renderObj);// 根据屏幕中心点更新图片 bounds
					
					// A pub of the selected type is always shown and reserves its rectangle; any
					// other pub is shown only if isInsertDirtyArea finds room for it.
					if (null != mPubType && mPubType.equalsIgnoreCase(((IndoorPub) renderObj.mIndoorObj).mStrSNDTType)) { // 不避让
						mDirtyRectList.add(renderObj.mBoundRect);
						mVisiableObjList.add(renderObj);
					} else { // 避让
						if (isInsertDirtyArea(renderObj.mBoundRect)) {
							mVisiableObjList.add(renderObj);
						}
					}

				} else if (RenderGeoDef.MODELPOINT == renderObj.getIndoorRenderType()) { // model point
					// 重置model point 的tip bounds
					refreshPubBitmapPosition(renderObj);
					mVisiableObjList.add(renderObj);
				}

				// Highlights the visible object that matches the view's current search result,
				// when that result is a functional area.
				if (mIndoorView.getSearchPoiObj() != null
						&& mIndoorView.getSearchPoiObj().mStrID
								.equals(renderObj.mIndoorObj.mStrSourceID)) {
					if (mIndoorView.getSearchPoiObj().isFunc) {
						setHighlightFucObj(renderObj);
					}
				}
			}
		}

		return nCountObjs;
	}

	/**
	 * Greedy placement: a null or off-screen rectangle is refused. Otherwise the rectangle is
	 * accepted and recorded only if it overlaps none recorded so far this frame. Example: with
	 * [0,0,50,20] recorded, [40,10,90,30] overlaps and is refused.
	 */
	private boolean isInsertDirtyArea(RectF boundRectF) {
		if (null == boundRectF) {
			return false;
		}

		// 创建并计算视窗范围
		boolean isIntersect = false;
		RectF renderViewRectF = new RectF(0, 0, mViewWidth, mViewHeight);
		boolean isIntersectsViewBound = RectF.intersects(renderViewRectF,
				boundRectF);
		if (!isIntersectsViewBound) { // 不在视窗范围内
			return isIntersectsViewBound;
		}

		for (int i = 0; i < mDirtyRectList.size(); i++) {
			RectF rectF = mDirtyRectList.get(i);
			isIntersect = RectF.intersects(rectF, boundRectF);
			if (isIntersect) { // 碰撞
				break;
			}
		}

		if (!isIntersect) { // 没有碰撞
			mDirtyRectList.add(boundRectF);
		}

		return !isIntersect;
	}

	/**
	 * 判断指定点在树节点的位置
	 * 
	 * @param point
	 *            地图对象坐标点
	 * @param rootNode
	 *            四叉树根节点
	 * @param nDepth
	 *            深度值
	 * @return 树节点索引
	 **/
	private int locationPoint(Point2dFloat point, QuadtreeNode rootNode,
			int nDepth) {

		// Descends recursively to depth nDepth, where it returns the node's index if its bounds
		// hold the point and -1 otherwise. Children are tried in order 0 to 3, so a point on a
		// shared edge goes to the first child that claims it.
		if (nDepth == rootNode.mDepthvalue) {
			
			// 点和最小外包矩形相交
			if (rootNode.mMapBoundRect.isContainPoint(point)) {
				return rootNode.mIndex;
			} else {
				return -1;
			}	
		}
		
		int nIndex = -1;
		// 判断点是否在指定矩形范围内（在树节点范围内 判断包含节点
		nIndex = locationPoint(point, rootNode.mChildren[0], nDepth);
		if (-1 != nIndex) {
			return nIndex;
		}

		nIndex = locationPoint(point, rootNode.mChildren[1], nDepth);
		if (-1 != nIndex) {
			return nIndex;
		}

		nIndex = locationPoint(point, rootNode.mChildren[2], nDepth);
		if (-1 != nIndex) {
			return nIndex;
		}

		nIndex = locationPoint(point, rootNode.mChildren[3], nDepth);
		if (-1 != nIndex) {
			return nIndex;
		}
		
		return nIndex;

	}

	/**
	 * 判断指定点在树节点的位置
	 * 
	 * @param point
	 *            Screen的屏幕坐标点
	 * @param rootNode
	 *            四叉树根节点
	 * @param nDepth
	 *            深度值
	 * @return 树节点索引
	 **/
	private int locationScreenPoint(float[] point, QuadtreeNode rootNode,
			int nDepth) {

		// 获得canvas坐标点
		float[] canvasPoint = convertScreenPtToCanvasPt(point);
		// Same as locationPoint after mapping a screen pixel into canvas units through
		// mInvertMatrix.
		Point2dFloat floatPoint = new Point2dFloat(canvasPoint[0],
				canvasPoint[1]);

		return locationPoint(floatPoint, rootNode, nDepth);
	}

	/**
	 * 计算四叉树结点总数（递归法）
	 * 
	 * @return 节点总数
	 * **/
	private int countQuadtreeNodes(int nDepth) {

		// Sums 4^d over depths 0 to nDepth, and -1 gives 0, the start index of depth 0. Example:
		// countQuadtreeNodes(2) = 1 + 4 + 16 = 21, the first index of depth 3.
		if (-1 == nDepth) {
			return 0;
		} else if (0 == nDepth) {
			return (int) Math.pow(4, nDepth);
		} else {
			return countQuadtreeNodes(nDepth - 1) + (int) Math.pow(4, nDepth);
		}
	}

	/**
	 * 计算树节点数目
	 * 
	 * @param rootNode
	 *            四叉树的根节点
	 * @return count 树节点个数
	 **/
	public int traverseQuadtree(QuadtreeNode rootNode) {

		// Counts rootNode and its descendants down to depth QUADTREE_DEPTH − 1; with leaves at
		// depth 3 the root gives 1 + 4 + 16 + 64 = 85.
		if (RenderGeoDef.QUADTREE_DEPTH == rootNode.mDepthvalue + 1) {
			return 1;
		}
		int nCount = 1;// 对象个数

		nCount += traverseQuadtree(rootNode.mChildren[0]);
		nCount += traverseQuadtree(rootNode.mChildren[1]);
		nCount += traverseQuadtree(rootNode.mChildren[2]);
		nCount += traverseQuadtree(rootNode.mChildren[3]);

		return nCount;
	}

	/**
	 * Draws one frame. refreshMatrix applies pending gestures, and refreshVisibleRenderObj selects
	 * and merges using the new matrices. Map paths are then drawn in canvas units under the
	 * matrix, followed by the highlight. After the canvas is restored, labels and icons are drawn
	 * in screen pixels. Does nothing until a floor is loaded.
	 */
	public void doRender(Canvas canvas, Paint paint) {

		if (!isInitOk || null == mRenderPrique) {
			return;
		}
		
		canvas.save();
		
		// 更新画布矩阵
		canvas.setMatrix(refreshMatrix());
		
		// 更新可显示优先级列表
		mVisibleObjCount = refreshVisibleRenderObj();
		
		// 按照图层从下到上进行绘制
		int nLevels = mVisiableQueue.size();
		
		mMergerCount = 0;
		for (int i = 0; i < nLevels; i++) {
			
			if (0 == i) {// 画布背景颜色
				continue;
			}
			
			mMergerCount++;
			ArrayList<BezierCategory> bezierList = mRenderPrique.get(i);

			for (int j = 0; j < bezierList.size(); j++) {
				BezierCategory bezier = bezierList.get(j);
				Object[] key_arr = bezier.mPathHashMap.keySet().toArray();

				// Style ids are drawn in ascending order, so higher ids paint over lower ones
				// within a category.
				Arrays.sort(key_arr);

				for (Object key : key_arr) {
					int pathStyle = (Integer) key;
					Path curPath = bezier.mPathHashMap.get(key);

					if (pathStyle < 0 || null == curPath) {
						continue;
					} else {
						IndoorStyle indoorStyle = mStylesheet.getIndoorStyle(pathStyle);
						if (null == indoorStyle) {// 样式为null
							continue;
						} else {
							// Fills skip antialiasing while the map moves, trading edge quality
							// for speed.
							if (EventType.NOOP == mEventType) {// 静止时开启抗锯齿
								paint.setAntiAlias(true);
							} else {
								paint.setAntiAlias(false);
							}

							paint.setStyle(Paint.Style.FILL);
							paint.setColor(indoorStyle.mSurfaceColor);
							if (RenderGeoDef.POLYGON == bezier.mGeoType) { // 填充面
								canvas.drawPath(curPath, paint);
							}

							// Borders are drawn while idle, and always for building and floor
							// styles and for lines and arrows; while moving, polygons of other
							// styles show fill only.
							if (EventType.NOOP == mEventType 
									|| IndoorStylesheet.TYPE.BUILDING.ordinal() == indoorStyle.mType
									|| IndoorStylesheet.TYPE.FLOOR.ordinal() == indoorStyle.mType
									|| RenderGeoDef.POLYGON != bezier.mGeoType) {

								paint.setAntiAlias(true);
								paint.setStyle(Paint.Style.STROKE);
								paint.setColor(indoorStyle.mSurfaceBorderColor);

								if (RenderGeoDef.NC_LINE == bezier.mGeoType) {
									// Arrow caps are already in screen pixels, so the canvas
									// returns to its state before the map matrix for the draw, and
									// the map matrix is then set again for the remaining
									// categories.
									canvas.restore();
									canvas.save();
									
									paint.setStrokeWidth(2);
									canvas.drawPath(curPath, paint);
									canvas.setMatrix(mFinalMatrix);
								} else {

									if (RenderGeoDef.LINE == bezier.mGeoType) {// 道路线：粗细条件处理
										// Multiplying by mCurrentScale keeps the stroke at 2
										// screen pixels at any zoom: at scale 0.05 the width is
										// 0.1 canvas units.
										paint.setStrokeWidth(2 * mCurrentScale);
									} else {
										paint.setStrokeWidth(indoorStyle.mBorderWidth * mCurrentScale);
									}

									canvas.drawPath(curPath, paint);
								}
							}
						}

					}
				}

			}
		}
		
		// 绘制选择对象高亮
		if (null != mHighlightFucObj) {
			IndoorStyle clickStyle = mStylesheet.getIndoorStyle(IndoorStylesheet.TYPE.CLICK
					.ordinal());

			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(clickStyle.mSurfaceColor);
			// Alpha 76 out of 255, about 30 percent opacity.
			paint.setAlpha(76);// 开启Alpha
			canvas.drawPath(mHighlightFucObj.mTheshapePath, paint);

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(clickStyle.mBorderWidth * mCurrentScale);
			paint.setColor(clickStyle.mSurfaceBorderColor);
			paint.setAlpha(76);// 开启Alpha
			canvas.drawPath(mHighlightFucObj.mTheshapePath, paint);
		}

		// Paint and canvas are reset here, so the labels below are drawn in plain pixel
		// coordinates.
		paint.reset();
		canvas.restore();
		
		if (null == mVisiableObjList || mVisiableObjList.size() <= 0) {
			return;
		}
		
		// 绘制 label bitmap pub关系
		for (int m = 0; m < mVisiableObjList.size(); m++) {
			IndoorRenderObj renderObj = mVisiableObjList.get(m);
			if (null == renderObj) {
				continue;
			}

			// Functional areas of null, closed, empty or helper type get no label.
			if (RenderGeoDef.FUNCAREA == renderObj.getIndoorRenderType()) {
				if (!renderObj.mIndoorObj.isNullType() &&
				       !renderObj.mIndoorObj.isClosedType() &&
				       !renderObj.mIndoorObj.isEmptyType() && 
				       !renderObj.mIndoorObj.isHelpType()) { 
					drawFuncLabel(canvas, paint, renderObj);
				} 
			} else if (RenderGeoDef.PUBPOINT == renderObj.getIndoorRenderType()) {
				drawPubBitmap(canvas, paint, renderObj);
			} else if (RenderGeoDef.MODELPOLYGON == renderObj.getIndoorRenderType()) { // construction
				if (!renderObj.mIndoorObj.isHelpType()) {
					drawTextLabel(canvas, paint, renderObj);
				}
			} else if (RenderGeoDef.MODELPOINT == renderObj.getIndoorRenderType()) {
				drawModelPoint(canvas, paint, renderObj);
			}
		}
		
		return;
	}

	// 绘制功能点label
	private void drawFuncLabel(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {
		// Prefers a brand bitmap sized to the area and falls back to a text label. The icon side
		// in pixels is the area's diameter over mCurrentScale, hidden below 20 and capped at the
		// bitmap width. Example: mMaxRadius 3 at scale 0.1 gives 60; a 120 by 90 bitmap gets
		// ratios 0.5 and 0.667, so it draws 60 by 60, centred.
		IndoorFunc func = (IndoorFunc) renderObj.mIndoorObj;

		// 优先从 mImageDownload 缓存获取 bitmap
		if (null != mImageDownload
				&& !TextUtils.isEmpty(func.mStrBrandIconID)) {

			Bitmap brandBitmap = mImageDownload
					.getBitmapFromMemCache(func.mStrBrandIconID);

			// The downloaded bitmap is attached once and kept for later frames.
			if (null != brandBitmap && null == renderObj.mRenderBitmap) {
				renderObj.mRenderBitmap = brandBitmap;
			}
		}

		if (null != renderObj.mRenderBitmap) {
			
			int bitmapWidth = renderObj.mRenderBitmap.getWidth();
			int bitmapHeight = renderObj.mRenderBitmap.getHeight();

			float bitmapSize = renderObj.mMaxRadius * 2 / mCurrentScale;

			if (bitmapSize < 20f) {
				return;
			}

			if (bitmapSize > bitmapWidth) { // 不超过图片原始尺寸
				bitmapSize = bitmapWidth;
			}

			float widthRatio = bitmapSize / bitmapWidth;
			float heightRatio = bitmapSize / bitmapHeight;

			float x = renderObj.mCenterInScreen[0] - bitmapWidth * 0.5f * widthRatio;
			float y = renderObj.mCenterInScreen[1] - bitmapHeight * 0.5f * heightRatio;
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			canvas.save();
			// Scaling about (x, y) keeps that corner fixed, and x and y were computed for the
			// scaled size, so the icon ends up centred on the object.
			canvas.scale(widthRatio, heightRatio, x, y);

			canvas.drawBitmap(renderObj.mRenderBitmap, x, y, paint);
			canvas.restore();

		} else {
			drawTextLabel(canvas, paint, renderObj);
		}
		
		return;
	}

	// 绘制label
	private void drawTextLabel(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {

		// 名称中的英文字母 计算总长度减半
		char[] chars = renderObj.mStrName_zh.toCharArray();
		// Sizes the label so the name fits the area, counting Latin letters as half a character,
		// and turns it with the map while keeping it upright. Example: "AB12" has 2 letters and 2
		// other characters, so strLength = (2 + 1) / 2 + 2 = 3.
		int countABC = 0;
		int countStr = 0;
		for (int i = 0; i < chars.length; i++) {
			if ((chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z')) {
				countABC++;
			} else {
				countStr++;
			}
		}
		int strLength = (countABC + 1) / 2 + countStr; 

		// Both sizes turn canvas ratios into pixels by dividing by mCurrentScale. The smaller one
		// wins unless it is 0, the result is capped at 36, and labels under 9 pixels are skipped.
		float fFontSize = renderObj.mMaxTextWidthRatio / mCurrentScale / strLength;
		float fMaxFontSize = renderObj.mMaxTextHeightRatio / mCurrentScale;
		float min = fFontSize < fMaxFontSize ? fFontSize : fMaxFontSize;
		if (min == 0) {
			min = fFontSize;
		}
		if (min >= 36f) {
			min = 36f;
		}
		fFontSize = min;

		if (fFontSize < 9f) {
			return;
		}

		// Removes whole turns; the cast truncates toward zero, so the result stays within (−360,
		// 360) before the label's own angle is combined.
		int n = (int) (mCurrentRotateAngle / 360.0f);
		float fTempAngel = mCurrentRotateAngle - n * 360;
		float rAngle = 360 - renderObj.mTextAngle + fTempAngel;
		if (rAngle > 360) {
			rAngle -= 360;
		}

		// Angles that would draw text upside down are turned by 180 degrees. Example: map angle
		// 200 and text angle 0 give 560 − 360 = 200, which becomes 380, the same as 20.
		if (rAngle > 90 && rAngle < 270 || rAngle < -90 && rAngle > -270) {
			rAngle += 180;
		}

		paint.reset();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2 * mCurrentScale);
		paint.setColor(IndoorStylesheet.getTextStyle().mTextColor);
		paint.setTextSize(fFontSize);

		// mNameBoundSize was measured at mTextSize, so its width and height are scaled by the new
		// size over that one to centre the text.
		float fontRatio = fFontSize / renderObj.mTextSize;
		
		float x = renderObj.mCenterInScreen[0] - renderObj.mNameBoundSize.width() * 0.5f * fontRatio;
		float y = renderObj.mCenterInScreen[1] + renderObj.mNameBoundSize.height() * 0.5f * fontRatio;

		canvas.save();
		canvas.rotate(rAngle, renderObj.mCenterInScreen[0],
				renderObj.mCenterInScreen[1]);

		canvas.drawText(renderObj.mStrName_zh, x, y, paint);
		canvas.restore();
		
		return;
	}

	// 绘制model point
	private void drawModelPoint(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {

		// Draws the tip with its bottom centre on the object's screen point, matching the bounds
		// set in refreshPubBitmapPosition.
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.save();

		// 绘制到中心点屏幕位置,bounds根据屏幕点刷新自动变化（最低点为中心点）
		float x = renderObj.mCenterInScreen[0] - renderObj.mRenderBitmap.getWidth() * 0.5f;
		float y = renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight();

		canvas.drawBitmap(renderObj.mRenderBitmap, x, y, paint);
		canvas.restore();
		
		return;
		
	}

	// 刷新pub图片bounds
	private void refreshPubBitmapPosition(IndoorRenderObj renderObj) {
		// Sets the screen-pixel rectangle used for hit tests and overlap checks: centred for a pub
		// icon, bottom-centred for a model tip. The rectangle is created even without a bitmap, in
		// which case it stays empty or unchanged.
		if (null == renderObj.mBoundRect) {
			renderObj.mBoundRect = new RectF();
		}
		if (null == renderObj.mRenderBitmap) {
			return;
		}
		
		if (RenderGeoDef.MODELPOINT == renderObj.getIndoorRenderType()) {
			renderObj.mBoundRect.left =  renderObj.mCenterInScreen[0] - 0.5f * renderObj.mRenderBitmap.getWidth();
			renderObj.mBoundRect.top = renderObj.mCenterInScreen[1] - renderObj.mRenderBitmap.getHeight();
			renderObj.mBoundRect.right = renderObj.mCenterInScreen[0] + 0.5f * renderObj.mRenderBitmap.getWidth();
			renderObj.mBoundRect.bottom = renderObj.mCenterInScreen[1];
			
			return;
		}
		
		renderObj.mBoundRect.left = renderObj.mCenterInScreen[0] - 0.5f
				* renderObj.mRenderBitmap.getWidth();
		renderObj.mBoundRect.top = renderObj.mCenterInScreen[1] - 0.5f
				* renderObj.mRenderBitmap.getHeight();
		renderObj.mBoundRect.right = renderObj.mCenterInScreen[0] + 0.5f
				* renderObj.mRenderBitmap.getWidth();
		renderObj.mBoundRect.bottom = renderObj.mCenterInScreen[1] + 0.5f
				* renderObj.mRenderBitmap.getHeight();
	}

	// 绘制pub bitmap
	private void drawPubBitmap(Canvas canvas, Paint paint, IndoorRenderObj renderObj) {
		
		// Pub icons disappear once mCurrentScale exceeds 0.9 and shrink as it grows; scaleRatio
		// reduces to 1 − mCurrentScale, so at scale 0.2 a 40-pixel icon draws at 32 pixels,
		// centred.
		if (0.9f < mCurrentScale) {
			return;  
		}
		
		if (null == renderObj.mRenderBitmap) {
			return;
		}
		
		float scaleRatio = renderObj.mRenderBitmap.getWidth() * (1f - mCurrentScale) / renderObj.mRenderBitmap.getWidth();
		
		float x = renderObj.mCenterInScreen[0] - 0.5f * renderObj.mRenderBitmap.getWidth() * scaleRatio;
		float y = renderObj.mCenterInScreen[1] - 0.5f * renderObj.mRenderBitmap.getHeight() * scaleRatio;

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.save();
		
		// 按照点的中心点进行缩放
		canvas.scale(scaleRatio, scaleRatio, x, y);
		canvas.drawBitmap(renderObj.mRenderBitmap, x, y, paint);
		canvas.restore();

		// The selected type gets the highlight image on top, loaded again from assets when the
		// cached one is absent or recycled.
		if (null != mPubType && mPubType.equalsIgnoreCase(((IndoorPub) renderObj.mIndoorObj).mStrSNDTType)) {
			canvas.save();
			
			Bitmap bitmap = mPubBitmaps.get(88888);
			if (null == bitmap || bitmap.isRecycled()) {
				bitmap = AssetsManager.getPubImageFromAssetsFile("88888.png");// 高亮图片
			}
			
			scaleRatio = bitmap.getWidth() * (1f - mCurrentScale) / bitmap.getWidth();
			x = renderObj.mCenterInScreen[0] - 0.5f * bitmap.getWidth() * scaleRatio;
			y = renderObj.mCenterInScreen[1] - 0.5f * bitmap.getHeight() * scaleRatio;
			
			// 按照点的中心点进行缩放
			canvas.scale(scaleRatio, scaleRatio, x, y);
			canvas.drawBitmap(bitmap, x, y, paint);
			canvas.restore();
		}

		return;
	}

	/*****
	 * 以下是手势操作回调函数
	 * */

	// 设置当前选择处理类型
	public void setSelectedPubType(String type) {
		// Takes effect at the next frame's placement and drawing.
		mPubType = type;
	}

	// Drag Indoormap
	public void dragIndoormapBeginWithOffset(float fOffsetX, float fOffsetY) {
		// Only marks the drag state; offsets arrive through draggingIndoorMapWithOffset.
		mEventType = EventType.DRGGING;
	}

	/**
	 * Stores the offset since the last call, rotated by the map angle so content follows the
	 * finger; only the last offset set before a frame is applied. Example at 90 degrees: (10, 0)
	 * becomes (0, −10).
	 */
	public void draggingIndoorMapWithOffset(float fOffsetX, float fOffsetY) {
		// 按当前旋转角度换算偏移量，确保点对点滑动

		mOffsetPoint.x = fOffsetX;
		mOffsetPoint.y = fOffsetY;

		float rDXfx = (float) (mOffsetPoint.x * Math.cos(mCurrentRotateAngle
				* Math.PI / 180));
		float rDXfy = (float) (-mOffsetPoint.x * Math.sin(mCurrentRotateAngle
				* Math.PI / 180));

		float rDYfx = (float) (mOffsetPoint.y * Math.sin(mCurrentRotateAngle
				* Math.PI / 180));
		float rDYfy = (float) (mOffsetPoint.y * Math.cos(mCurrentRotateAngle
				* Math.PI / 180));

		mOffsetPoint.x = rDXfx + rDYfx;
		mOffsetPoint.y = rDXfy + rDYfy;
		
		// 默认走向场景内，根据最后位置确认
		if (null != mBuildBoundPath) {
			RectF pathRect = new RectF();
			mBuildBoundPath.computeBounds(pathRect, true);

			if (pathRect.contains(mCurrentPoint.x, mCurrentPoint.y)) {
				// mDestinationPoint keeps a copy of the last in-bounds point, the target of the
				// glide back when a drag ends outside the building rect.
				mDestinationPoint = new PointF(mCurrentPoint.x, mCurrentPoint.y);
				mCurrentInBuildingPoint = mCurrentPoint;
			}
		}
	}

	/**
	 * If the drag ends with the pivot inside the outline's bounds, the last offset is applied and
	 * motion stops. Otherwise an ATMOVING glide returns to the last in-bounds point. Nothing
	 * happens before a floor outline exists.
	 */
	public void dragIndoorMapEndedWithOffset(float fOffsetX, float fOffsetY) {

		// 判断在整个屏幕范围内需不需要回弹显示
		if (null != mBuildBoundPath) {
			RectF pathRect = new RectF();
			mBuildBoundPath.computeBounds(pathRect, true);

			if (pathRect.contains(mCurrentPoint.x, mCurrentPoint.y)) { // 在bound
																		// rect
																		// 范围内
				mDestinationPoint = new PointF(mCurrentPoint.x, mCurrentPoint.y);
				mCurrentInBuildingPoint = mCurrentPoint;
				mEventType = EventType.NOOP; // DRGGING to NOOP
											
				// Called after the state becomes NOOP, so the next refreshMatrix applies the final
				// offset without a glide.
				draggingIndoorMapWithOffset(fOffsetX, fOffsetY);// 执行一次移动矩阵加入
			} else {
				// 回弹显示
				mEventType = EventType.ATMOVING;
			}

		}
	}

	// Rotate Indoormap
	public void rotateIndoorMapBegin(float rotateAngle) {
		// Records the starting gesture angle so rotatingIndoorMap adds only changes; the state
		// becomes DRGGING, not ROTATING.
		mEventType = EventType.DRGGING;

		// 记录手势的起始角度，为下阶段旋转角度计算提供条件
		mRotateAngleFromGesture = rotateAngle;
	}

	public void rotatingIndoorMap(float rotateAngle) {
		mEventType = EventType.ROTATING;

		// Example: a start of 10 and a callback of 25 add 15 degrees and store 25 for the next
		// call.
		mCurrentRotateAngle += (rotateAngle - mRotateAngleFromGesture);
		mRotateAngleFromGesture = rotateAngle;
	}

	public void rotateIndoorMapEnded(float rotateAngle) {
		mEventType = EventType.NOOP;// reset the event type

		this.mCurrentRotateAngle += (rotateAngle - this.mRotateAngleFromGesture);
		this.mRotateAngleFromGesture = rotateAngle;
	}

	// Scale Indoormap
	public void scaleIndoorMapBegin(float fScale) {
		// Only marks the zoom state; beingScaleIndoorMap applies the factors.
		mEventType = EventType.ZOOMMING;
	}

	public void beingScaleIndoorMap(float fScale) {
		mEventType = EventType.ZOOMMING;

		// 双指缩放因子矫正：当前缩放值： fScale
		// A pinch factor of 2 halves the scale, which zooms in, clamped to [mMaxScale, mMinScale].
		if (mCurrentScale / fScale < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (mCurrentScale / fScale > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale /= fScale;
		}
	}

	public void scaleIndoorMapEnded(float fScale) {
		// The last step is clamped like the others.
		beingScaleIndoorMap(fScale);
		mEventType = EventType.NOOP;
	}

	// Single tap Indoormap
	public IndoorRenderObj singleClickIndoorMap(float x, float y) {

		// Pub icons and model tips are tested first against their screen rectangles; functional
		// area polygons are tested only if none is hit. The selected pub type is cleared on every
		// tap. Returns null when nothing selectable is hit.
		mPubType = null;

		IndoorRenderObj clickRenderObj = null;
		IndoorRenderObj pubObj = pickupPubObjAtScreenPoint(x, y);

		if (null != pubObj) {
			clickRenderObj = pubObj;
			setHighlightFucObj(null);
		} else {
			IndoorRenderObj funcObj = pickupFuncObjAtScreenPoint(x, y);

			if (null != funcObj && null != funcObj.mIndoorObj) {
				// Null, closed and floor-bound areas clear the highlight and are not returned.
				if (!funcObj.mIndoorObj.isNullType() && 
					  !funcObj.mIndoorObj.isClosedType() && !funcObj.mIndoorObj.isFloorBoundType()) {
					clickRenderObj = funcObj;
					setHighlightFucObj(funcObj);
				} else {
					setHighlightFucObj(null);
				}

			} else {
				setHighlightFucObj(null);
			}
		}

		return clickRenderObj;
	}

	// Double tap Indoormap
	public void doubleClickIndoorMap(float x, float y) {

		// Zooms in by halving the scale, clamped like the other zoom paths: at 0.015 the half,
		// 0.0075, falls below mMaxScale 0.01, so the scale becomes 0.01.
		if (mCurrentScale * 0.5 < mMaxScale) {
			mCurrentScale = mMaxScale;
		} else if (mCurrentScale * 0.5 > mMinScale) {
			mCurrentScale = mMinScale;
		} else {
			mCurrentScale *= 0.5;
		}
	}

	public void setHighlightFucObj(IndoorRenderObj funcObj) {
		mHighlightFucObj = funcObj;
	}

	/**
	 * 拾取屏幕指定点下的设施对象
	 * 
	 * @param x
	 *            屏幕上点的x坐标
	 * @param y
	 *            屏幕想点的y坐标
	 * @return renderObj 设施的渲染对象
	 * **/
	private IndoorRenderObj pickupPubObjAtScreenPoint(float x, float y) {

		// 对提取的设施对象按照外接矩形进行判断
		if (null == mVisiableObjList || mVisiableObjList.isEmpty()) {
			return null;
		}

		// Scans the current frame's placed objects in order and returns the first pub or model
		// point whose screen rectangle holds the point; any exception during the scan yields null.
		IndoorRenderObj renderObj = null;
		try {
			for (int i = 0; i < mVisiableObjList.size(); i++) {

				if (mVisiableObjList.isEmpty()) {
					continue;
				}
				renderObj = mVisiableObjList.get(i);

				if (null != renderObj && RenderGeoDef.PUBPOINT == renderObj.getIndoorRenderType() ||
						null != renderObj && RenderGeoDef.MODELPOINT == renderObj.getIndoorRenderType()) {// 只筛选pub与model point
					RectF objRect = renderObj.mBoundRect;
					if (objRect.contains(x, y)) {
						return renderObj;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}

		return null;
	}

	/**
	 * 拾取屏幕指定点下的功能对象
	 * 
	 * @param x
	 *            屏幕上点的x坐标
	 * @param y
	 *            屏幕想点的y坐标
	 * @return renderObj 设施的渲染对象
	 * **/
	private IndoorRenderObj pickupFuncObjAtScreenPoint(float x, float y) {

		// 通过contain画四叉树区域，提取包含坐标点的外包矩形与范围内树节点的功能对象
		if (null == this.mQuadtreeRoot) {
			return null;
		}

		// Checks functional areas from the shallowest depth down, using the node that holds the
		// point at each depth, and returns the first whose polygon holds the point in canvas
		// units. A point outside the map bounds returns null at depth 0.
		float[] screenPoint = { x, y };
		// 获得canvas坐标点
		float[] canvasPoint = convertScreenPtToCanvasPt(screenPoint);

		for (int i = 0; i < RenderGeoDef.QUADTREE_DEPTH; i++) { // 四叉树深度 0 - 3

			int nIndex = locationScreenPoint(screenPoint, mQuadtreeRoot[0], i); // 获取在树索引值

			if (-1 == nIndex) {
				return null;
			}

			ArrayList<IndoorRenderObj> renderObjList = mQuadtreeRoot[nIndex].mRenderObjList;
			if (null == renderObjList || 0 == renderObjList.size()) {
				continue;
			}

			for (IndoorRenderObj renderObj : renderObjList) {

				if (RenderGeoDef.FUNCAREA != renderObj.getIndoorRenderType()) {
					continue;
				}

				if (null == renderObj.mPointList) {
					continue;
				}

				IndoorLonlat curCanvasPoint = new IndoorLonlat(canvasPoint[0],
						canvasPoint[1]);
				if (isTouchPointInPolygon(curCanvasPoint, renderObj.mPointList)) {
					return renderObj;
				}
			}

		}

		return null;
	}

	/**
	 * 提取屏幕指定点下的楼层对象
	 * 
	 * @param x
	 *            屏幕上点的x坐标
	 * @param y
	 *            屏幕想点的y坐标
	 * @return renderObj 楼层的渲染对象
	 * **/
	public IndoorRenderObj pickupFloorObjAtScreenPoint(float x, float y) {

		// Same depth-by-depth search as for functional areas, restricted to the floor object.
		float[] screenPoint = { x, y };
		// 获得canvas坐标点
		float[] canvasPoint = convertScreenPtToCanvasPt(screenPoint);

		for (int i = 0; i < RenderGeoDef.QUADTREE_DEPTH; i++) {

			int nIndex = locationScreenPoint(screenPoint, mQuadtreeRoot[0], i);
			if (-1 == nIndex) {
				return null;
			}

			ArrayList<IndoorRenderObj> renderObjList = mQuadtreeRoot[nIndex].mRenderObjList;
			for (IndoorRenderObj renderObj : renderObjList) {
				if (RenderGeoDef.FLOOR != renderObj.getIndoorRenderType()) {
					continue;
				}

				IndoorLonlat curCanvasPoint = new IndoorLonlat(canvasPoint[0],
						canvasPoint[1]);
				if (isTouchPointInPolygon(curCanvasPoint, renderObj.mPointList)) {
					return renderObj;
				}
			}
		}

		return null;
	}

	/**
	 * 提取屏幕指定点下的建筑对象
	 * 
	 * @param x
	 *            屏幕上点的x坐标
	 * @param y
	 *            屏幕想点的y坐标
	 * @return renderObj 建筑的渲染对象
	 * **/
	public IndoorRenderObj pickupBuildingObjAtScreenPoint(float x, float y) {

		// Same depth-by-depth search, restricted to the building object.
		float[] screenPoint = { x, y };
		// 获得canvas坐标点
		float[] canvasPoint = convertScreenPtToCanvasPt(screenPoint);

		for (int i = 0; i < RenderGeoDef.QUADTREE_DEPTH; i++) {

			int nIndex = locationScreenPoint(screenPoint, mQuadtreeRoot[0], i);
			if (-1 == nIndex) {
				return null;
			}

			ArrayList<IndoorRenderObj> renderObjList = mQuadtreeRoot[nIndex].mRenderObjList;
			for (IndoorRenderObj renderObj : renderObjList) {
				if (RenderGeoDef.BUILDING != renderObj.getIndoorRenderType()) {
					continue;
				}

				IndoorLonlat curCanvasPoint = new IndoorLonlat(canvasPoint[0],
						canvasPoint[1]);
				if (isTouchPointInPolygon(curCanvasPoint, renderObj.mPointList)) {
					return renderObj;
				}
			}
		}

		return null;
	}

	// 获取经纬度的时候用到
	public double[] convertScreenPtToLonlat(float[] screenPt) {

		// Inverse of convertLonlatToScreenPt; needs a loaded building. Example: canvas x 55.5975
		// with mXmetersPerDeg6 0.0555975 gives 1000 micro-degrees, so the longitude grows by
		// 0.001.
		IndoorBuilding building = (IndoorBuilding)mBuildingRenderObj.mIndoorObj;
		float[] screenToCanvas = convertScreenPtToCanvasPt(screenPt);

		double dLon = building.mLon
				+ screenToCanvas[0] / mXmetersPerDeg6 / 1000000f;
		double dLat = building.mLat
				+ screenToCanvas[1] / mYmetersPerDeg6 / 1000000f;
		double[] lonLat = { dLon, dLat };
		return lonLat;
	}

	/**
	 * The degree offset from the building origin, times 1,000,000 and the per-axis factor, gives
	 * canvas units; mFinalMatrix then turns them into pixels.
	 */
	public float[] convertLonlatToScreenPt(double[] lonlatPoint) {
		
		IndoorBuilding building = (IndoorBuilding)mBuildingRenderObj.mIndoorObj;
		
		float dDX = (float) (lonlatPoint[0] - building.mLon);
		float dDY = (float) (lonlatPoint[1] - building.mLat);
		float x = dDX * 1000000f * mXmetersPerDeg6;
		float y = dDY * 1000000f * mYmetersPerDeg6;

		float[] convertPoint = { x, y };
		return convertCanvasPtToScreenPt(convertPoint);
	}

	// 根据当前的 Matrix 计算屏幕点在坐标系中的位置
	public float[] convertScreenPtToCanvasPt(float[] screenPoint) {
		// Uses the inverse from the latest refreshMatrix or setRenderViewSize, so gestures not yet
		// applied by a frame are not reflected.
		float[] screenToCanvasPoint = new float[2];
		mInvertMatrix.mapPoints(screenToCanvasPoint, screenPoint);

		return screenToCanvasPoint;
	}

	// 根据当前的 Matrix 计算在坐标系中的屏幕点位置
	public float[] convertCanvasPtToScreenPt(float[] canvasPoint) {

		float[] canvasToScreenPoint = new float[2];
		mFinalMatrix.mapPoints(canvasToScreenPoint, canvasPoint);

		return canvasToScreenPoint;
	}

	/**
	 * 将画布移动到目标对象
	 **/
	public void aimAtTargetObj(IndoorRenderObj targetObj) {

		// Starts a glide to the object's canvas centre, advanced by ATMOVE_FACTOR of the remaining
		// gap on each doRender frame.
		if (null == targetObj) {
			return;
		}
		mEventType = EventType.ATMOVING;

		float[] canvasPoint = targetObj.getCenterPointInCanvas();
		mDestinationPoint = new PointF(canvasPoint[0], canvasPoint[1]);
	}

	public void aimAtTargetPoint(PointF targetPoint) {
		mEventType = EventType.ATMOVING;
		// Stores the caller's PointF object itself as the destination.
		mDestinationPoint = targetPoint;
	}

	/**
	 * Jumps at once: refreshMatrix covers the whole distance in one step and returns to NOOP.
	 */
	public void moveToCanvasPoint(PointF targetPoint) {
		mDestinationPoint = targetPoint;
		
		mCurrentInBuildingPoint = mCurrentPoint;
		mEventType = EventType.MOVETO;
		
		refreshMatrix();
	}

	// 重置楼层数据（参数为当前楼层）
	public void switchFloor(IndoorFloor curFloor) {

		// Clears floor objects but keeps the building in the tree; the tree is cleared only if a
		// floor was loaded before. Marking the renderer ready makes loadFloor keep rotation and
		// zoom. The view is reset when the screen centre is off the building, then the new floor
		// loads.
		setHighlightFucObj(null);
		clearFloorsRenderData(true);
		
		isInitOk = true;

		if (null != mBuildingRenderObj) {
			RectF pathRect = new RectF();
			float[] centerPoint = convertScreenPtToCanvasPt(mScreenCenterPoint);
			mBuildingRenderObj.mTheshapePath.computeBounds(pathRect, true);
			if (!pathRect.contains(centerPoint[0], centerPoint[1])) {
				// outside bound rect 恢复默认状态
				mIndoorView.resetMapToDefault();
			}
		}

		// 加载指定楼层所有的数据
		loadFloor(curFloor);
	}

	/**
	 * 清空四叉树数据
	 * 
	 * @param rootNode
	 *            四叉树根节点
	 **/
	private void clearQuadtree(QuadtreeNode rootNode, boolean isSaveBuildingObj) {

		// Empties one node and, recursively, its descendants down to the deepest depth, re-adding
		// the building object when asked. A null node or list stops the descent.
		if (null != rootNode && null != rootNode.mRenderObjList) {
			// Clear objects
			int nObjNumber = rootNode.mRenderObjList.size();

			IndoorRenderObj buildingObj = null;
			for (int i = 0; i < nObjNumber; i++) {
				IndoorRenderObj obj = rootNode.mRenderObjList.get(i);

				if (isSaveBuildingObj && RenderGeoDef.BUILDING == obj.getIndoorRenderType()) { // 建筑数据
					buildingObj = obj;
				}
			}

			rootNode.mRenderObjList.clear();

			if (isSaveBuildingObj && null != buildingObj) {
				rootNode.mRenderObjList.add(buildingObj);
			}

			if (RenderGeoDef.QUADTREE_DEPTH == rootNode.mDepthvalue + 1) {
				return;
			}

			clearQuadtree(rootNode.mChildren[0], isSaveBuildingObj);
			clearQuadtree(rootNode.mChildren[1], isSaveBuildingObj);
			clearQuadtree(rootNode.mChildren[2], isSaveBuildingObj);
			clearQuadtree(rootNode.mChildren[3], isSaveBuildingObj);
		} else {
			return;
		}

	}

	/**
	 * 清空渲染数据
	 * **/
	private void clearFloorsRenderData(boolean isSaveBuildingObj) {

		// Clearing starts from entries 0 to 3, and the recursion reaches descendants from each.
		// mPubBitmaps is set to null so the next floor loads its icons again.
		if (isInitOk) { // 已经初始化

			for (int i = 0; i < 4; i++) {
				clearQuadtree(mQuadtreeRoot[i], isSaveBuildingObj);// 清空四叉树数据
			}
		}

		if (null != mDirtyRectList) {
			mDirtyRectList.clear();
		}

		if (null != mVisiableObjList) {
			mVisiableObjList.clear();
		}

		if (null != mPubBitmaps) {
			mPubBitmaps.clear();
			mPubBitmaps = null;
		}

		clearRenderQueue();// 清空渐层渲染对象
		clearVisiableQueue();// 清空渐层可见对象
	}

	/**
	 * 清空渲染数据
	 * **/
	public void clearRenderData() {

		// Full reset: drawing stops, bitmaps are recycled, every node is emptied including the
		// building, the queues are cleared and pending downloads are cancelled. mPubBitmaps stays
		// as an empty map, so drawPubBitmap falls back to loading the highlight image from assets.
		isInitOk = false;

		if (null != mDirtyRectList) {
			mDirtyRectList.clear();
		}

		if (null != mVisiableObjList) {
			mVisiableObjList.clear();
		}

		if (null != mBrandBitmaps) {
			for (Bitmap bitmap : mBrandBitmaps.values()) {
				if (null != bitmap) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			mBrandBitmaps.clear();
		}

		if (null != mPubBitmaps) {
			for (Bitmap bitmap : mPubBitmaps.values()) {
				if (null != mPubBitmaps) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			mPubBitmaps.clear();
		}

		if (null != mQuadtreeRoot) {
			for (int i = 0; i < 4; i++) {
				clearQuadtree(mQuadtreeRoot[i], false);// 清空四叉树数据
			}
		}

		clearRenderQueue();// 清空渐层渲染对象
		clearVisiableQueue();// 清空渐层可见对象

		if (null != mImageDownload) {
			mImageDownload.cancelTask();
			mImageDownload = null;
		}
	}

	/**
	 * Like clearRenderData, but leaves isInitOk as it is and ignores exceptions while clearing the
	 * tree and queues.
	 */
	public void destroyCurRender() {

		if (null != mDirtyRectList) {
			mDirtyRectList.clear();
		}

		if (null != mVisiableObjList) {
			mVisiableObjList.clear();
		}

		if (null != mBrandBitmaps) {
			for (Bitmap bitmap : mBrandBitmaps.values()) {
				bitmap.recycle();
				bitmap = null;
			}
			mBrandBitmaps.clear();
		}

		if (null != mPubBitmaps) {
			for (Bitmap bitmap : mPubBitmaps.values()) {
				bitmap.recycle();
				bitmap = null;
			}
			mPubBitmaps.clear();
		}

		try {
			if (null != mQuadtreeRoot) {
				for (int i = 0; i < 4; i++) {
					clearQuadtree(mQuadtreeRoot[i], false);// 清空四叉树数据
				}
			}

			clearRenderQueue();// 清空渐层渲染对象
			clearVisiableQueue();// 清空渐层可见对象
		} catch (Exception e) {
		}

		if (null != mImageDownload) {
			mImageDownload.cancelTask();
			mImageDownload = null;
		}
	}

	// 清空渐层渲染对象列表
	private void clearRenderQueue() {

		// Empties every style map, so the merged Paths are rebuilt from scratch each frame.
		if (null == mRenderPrique) {
			return;
		}

		int nLevels = mRenderPrique.size();
		for (int i = 0; i < nLevels; i++) {
			ArrayList<BezierCategory> bezierList = mRenderPrique.get(i);

			for (BezierCategory bezier : bezierList) {
				bezier.mPathHashMap.clear();
			}
		}
	}

	// 清空渐层可见对象列表
	private void clearVisiableQueue() {

		// Empties each level list while keeping the lists themselves.
		if (null == mVisiableQueue) {
			return;
		}

		int nLevels = mVisiableQueue.size();
		for (int i = 0; i < nLevels; i++) {
			ArrayList<IndoorRenderObj> renderList = mVisiableQueue.get(i);
			renderList.clear();
		}
	}

	/**
	 * point是否在poly中
	 * 
	 * @param p
	 *            canvas坐标点
	 * @param pointArray
	 * @return 返回布尔值
	 * */
	private boolean isTouchPointInPolygon(IndoorLonlat p,
			ArrayList<IndoorLonlat> pointArray) {

		// Even-odd ray test in canvas units, with mLongitude as x and mLatitude as y: counts
		// polygon edges crossed by a ray running right from the point. Horizontal edges are
		// skipped, and each edge covers [min, max) in y so a shared vertex counts once. Example:
		// in the square with corners (0,0) and (2,2), the point (1,1) crosses only the edge at x =
		// 2, so it is inside.
		IndoorLonlat p1, p2;
		int nCross = 0;

		for (int i = 0; i < pointArray.size(); i++) {
			p1 = pointArray.get(i);
			p2 = pointArray.get((i + 1) % pointArray.size());

			if (p1.mLatitude == p2.mLatitude) {
				continue;
			}
			if (p.mLatitude < Math.min(p1.mLatitude, p2.mLatitude)) {
				continue;
			}
			if (p.mLatitude >= Math.max(p1.mLatitude, p2.mLatitude)) {
				continue;
			}

			double x = (p.mLatitude - p1.mLatitude) * (p2.mLongitude - p1.mLongitude)
					/ (p2.mLatitude - p1.mLatitude) + p1.mLongitude;

			if (x > p.mLongitude) {
				nCross++;
			}

		}
		if (0 == nCross % 2)
			return false; // p is outside of the polygon
		else
			return true; // p is inside the polygon

	}

	// 图标索引异步请求
	@Override
	public void onImageLoadingEnded(String imageName, Bitmap bitmap) {

		// Caches the icon, asks the view to redraw so drawFuncLabel can pick it up, then stores it
		// in the shared cache. Ignored when bitmap is null or a clear has released the downloader.
		if (null != bitmap && null != mImageDownload) {
			mImageDownload.addBitmapToMemoryCache(imageName, bitmap);
			mIndoorView.refreshIndoorMap();

			IndoorCache.saveBrandIconToCache(imageName, bitmap);
		}

		return;
	}

	// 周围指定点绘制箭头图
	/*
	 * PointF endPoint 终点坐标 PointF startPoint 起点坐标 float radius 箭头半径
	 * float capAngle 箭头张开角度
	 */
	private Path generateArrowCapWithStartPoint(PointF startPoint,
			PointF endPoint, float radius, float capAngle) {
		// Builds an open V in screen pixels with its tip at endPoint. Geometry points are scaled
		// into canvas units and mapped to the screen, and two wings of length radius are placed
		// capAngle apart behind the tip. The wing length is capped at half the segment's screen
		// length.
		float[] topPoint = new float[2];
		float[] leftPoint = new float[2];
		float[] rightPoint = new float[2];

		topPoint[0] = endPoint.x * mXmetersPerDeg6;
		topPoint[1] = endPoint.y * mYmetersPerDeg6;

		leftPoint[0] = startPoint.x * mXmetersPerDeg6;
		leftPoint[1] = startPoint.y * mYmetersPerDeg6;

		// 转换为屏幕坐标
		topPoint = convertCanvasPtToScreenPt(topPoint);
		leftPoint = convertCanvasPtToScreenPt(leftPoint);

		float arrowLength = (leftPoint[0] - topPoint[0])
				* (leftPoint[0] - topPoint[0]) + (leftPoint[1] - topPoint[1])
				* (leftPoint[1] - topPoint[1]);

		float maxradius = (float) (Math.sqrt(arrowLength) * 0.5);

		if (radius > maxradius) {
			radius = maxradius;
		}

		float fAngle = calculateDegreeFromPoint(leftPoint, topPoint);

		// With capAngle 100 the wings sit at 130 and 230 degrees from the segment direction; for a
		// rightward segment and radius 15 the left wing ends about (−9.6, −11.5) from the tip.
		float fLAngle = fAngle + (180.0f - capAngle * 0.5f);
		float fRAngle = fAngle + (180.0f + capAngle * 0.5f);

		leftPoint[0] = (float) (topPoint[0] + radius
				* Math.cos(fLAngle * Math.PI / 180));
		// The sine is subtracted because screen y grows downward.
		leftPoint[1] = (float) (topPoint[1] - radius
				* Math.sin(fLAngle * Math.PI / 180));

		rightPoint[0] = (float) (topPoint[0] + radius
				* Math.cos(fRAngle * Math.PI / 180));
		rightPoint[1] = (float) (topPoint[1] - radius
				* Math.sin(fRAngle * Math.PI / 180));

		Path renderPath = new Path();
		renderPath.moveTo(leftPoint[0], leftPoint[1]);
		renderPath.lineTo(topPoint[0], topPoint[1]);
		renderPath.lineTo(rightPoint[0], rightPoint[1]);

		return renderPath;
	}

	/**
	 * Returns the screen direction from pt0 to pt1 in degrees within [0, 360), with 0 pointing
	 * right and angles growing counterclockwise. atan2 of the absolute differences gives the angle
	 * from vertical, and each quadrant is then mapped. A rightward step gives 90 − 90 = 0,
	 * straight up gives 90, leftward gives 180, and straight down gives 270.
	 */
	private float calculateDegreeFromPoint(float[] pt0, float[] pt1) {

		float fRotateDegree = (float) (Math.atan2(Math.abs(pt1[0] - pt0[0]),
				Math.abs(pt1[1] - pt0[1])) * 180 / Math.PI);
		if (pt1[1] <= pt0[1]) {
			if (pt1[0] >= pt0[0]) {
				fRotateDegree = NINETY_DEGREES - fRotateDegree;
			} else {
				fRotateDegree += NINETY_DEGREES;
			}
		} else {
			if (pt1[0] <= pt0[0]) {
				fRotateDegree = NINETY_DEGREES * 3 - fRotateDegree;
			} else {
				fRotateDegree += NINETY_DEGREES * 3;
			}
		}
		return fRotateDegree;
	}
}
