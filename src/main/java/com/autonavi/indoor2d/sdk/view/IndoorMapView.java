/*
 * Shows an indoor map on a SurfaceView and draws it from a background thread that waits on a
 * one-permit semaphore until refreshIndoorMap releases it. requestIndoorData reads the local cache
 * version, then starts a network request whose IndoorDataCallBack methods fill IndoorDataManager
 * and load the building and floor into IndoorRenderer. If the request fails and a usable cache
 * exists, fromCacheLoadData loads the data from the cache. Each frame draws the map, then the
 * overlays in list order, then the compass and scale widgets. Touch events go to gesture and scale
 * detectors, which call IndoorRenderer and then ask for a redraw. UI callbacks run through post.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.render.IndoorRenderObj;
import com.autonavi.indoor2d.sdk.render.IndoorRenderer;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;
import com.autonavi.indoor2d.sdk.request.IndoorDataCallBack;
import com.autonavi.indoor2d.sdk.request.IndoorDataRequest;
import com.autonavi.indoor2d.sdk.request.IndoorErrorCode;
import com.autonavi.indoor2d.sdk.request.IndoorServer;
import com.autonavi.indoor2d.sdk.request.ThreadPoolUtils;
import com.autonavi.indoor2d.sdk.util.AsFolders;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.ComputerHelp;
import com.autonavi.indoor2d.sdk.util.IndoorCache;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * <p/>
 * 室内图View类
 *
 */
public class IndoorMapView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener, IndoorDataCallBack {

    private SurfaceHolder mHolder;
    private Canvas mCanvas; // 画布
    private Paint mPaint; // 画笔

    private GestureDetector mGestureDetector; // 手势监听
    private ScaleGestureDetector mScaleGestureDetector; // 缩放手势监听

    private int mViewWidth; // view的宽
    private int mViewHeight; // view的高

    private Context mContext; // 上下文

    /**
     * Offset of the latest onScroll call. It is handed to the renderer when the finger lifts, and
     * then reset to 0.
     */
    private float mLastScrollx = 0;
    private float mLastScrolly = 0;

    /**
     * 罗盘图片
     */
    private Bitmap mDirectionBmp;
    /**
     * Reused by every drawDirectionView call rather than allocated for each frame.
     */
    private RectF mDirectionRectF = new RectF();

    /**
     * 0 means no margin was set, so drawDirectionView picks a default from the route state.
     */
    private int mDirectionTop = 0;

    /**
     * 比例尺
     */
    private String mStrScale = "";
    /**
     * Scale value in meters, starting at 10. It is kept between frames, so each drawScaleView call
     * doubles or halves it starting from the previous frame's value.
     */
    private float mCurrentScaleWidth = 10;
    private float mCurrentScaleValue = 10;

    private volatile RenderThread mRenderThread; // 渲染线程

    /**
     * Starts with one permit. Each refreshIndoorMap call adds one more permit, so several
     * refreshes made before the thread waits let it draw that many frames without blocking.
     */
    private Semaphore mSemaphore = new Semaphore(1); // 同步锁

    /**
     * 室内图数据管理 包括 当前室内楼层楼层等
     */
    private IndoorDataManager mDataManager; // 数据管理器

    // 控制渲染线程运行
    private volatile boolean isRunning = false;
    /**
     * While true, the render loop skips its semaphore wait. A successful post sets it back to
     * false.
     */
    private volatile boolean isCurFirst = true;
    public volatile boolean isRoutePlanState = false;
    public volatile boolean isInLocationFloor = false;
    public volatile boolean isRotateMapModel = false;

    /**
     * Set by a configuration change and used up by the next surfaceChanged, which resets the map
     * to the new size.
     */
    private boolean isScreenChanged = false;

    // 地图覆盖物实例列表
    private List<IndoorOverLayerImp> mOverLayerImpList;

    private IndoorRenderer mIndoorRenderer; // 室内图渲染引擎

    public IndoorRenderer getIndoorRenderer() {
        return mIndoorRenderer;
    }

    private IndoorCallBack mIndoorCallBack; // 室内图回调接口

    public void setIndoorCallBack(IndoorCallBack callBack) {
        mIndoorCallBack = callBack;
    }

    private String mSearchPoiId; // 控制搜索的POI

    public String getSearchPoiId() {
        return mSearchPoiId;
    }

    public void setSearchPoiId(String searchPoiId) {
        this.mSearchPoiId = searchPoiId;
    }

    private TIndoorObject mSearchPoiObj; // 当前的被搜索的POI

    public void setSearchPoiObj(TIndoorObject searchPoiObj) {
        this.mSearchPoiObj = searchPoiObj;
    }

    public TIndoorObject getSearchPoiObj() {
        return mSearchPoiObj;
    }

    /**
     * Set by single taps and by findSearchPoiObj. drawScaleView raises the scale bar whenever this
     * or the search POI is non-null.
     */
    private TIndoorObject mClickedPoiObj; // 当前被点击的POI

    public void setClickedPoiObj(TIndoorObject clickedPoiObj) {
        this.mClickedPoiObj = clickedPoiObj;
    }

    public TIndoorObject getClickedPoiObj() {
        return mClickedPoiObj;
    }

    /**
     * 获取当前楼栋支持的楼层别名
     *
     * @return
     */
    public List<String> getFloorsAlias() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getAllFloorNames();
    }

    /**
     * 获取当前的楼栋数据
     *
     * @return
     */
    public IndoorBuilding getCurrentBuilding() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getCurrentBuilding();
    }

    /**
     * 获取当前楼栋的POIID
     *
     * @return
     */
    public String getBuildingPoiid() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getBuildingPoiId();
    }

    /**
     * 获取楼层信息
     *
     * @return
     */
    public IndoorFloor getCurrentFloor() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getCurrentFloor();
    }

    /**
     * 获取当前楼层的ID
     *
     * @return
     */
    public int getCurrentFloorId() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        // Throws NullPointerException when no floor is current yet, for example before any floor
        // data has loaded.
        return mDataManager.getCurrentFloor().mFloorNo;
    }

    /**
     * 获取当前所有楼层的ID
     *
     * @return
     */
    public List<Integer> getAllFloorIds() {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getAllFloorIds();
    }

    /**
     * 获取离地图中心点最近的楼层
     *
     * @param selectedList
     * @return 返回获取离地图中心点最近的楼层id
     */
    public int getNearestFloorId(List<IndoorSearchResult> selectedList) {
        if (mDataManager == null) { // 保护重建
            mDataManager = IndoorDataManager.getInstance();
        }
        return mDataManager.getNearestFloorId(selectedList);
    }

    public void setModelIndex(int index) {
        mIndoorRenderer.setModelIndex(index);
    }

    private IndoorCompassWidget mCompassWidget; // 罗盘

    public void setIndoorCompassWidget(IndoorCompassWidget compass) {
        mCompassWidget = compass;
    }

    private IndoorScaleWidget mScaleWidget; // 比例尺

    public void setIndoorScaleWidget(IndoorScaleWidget scaleView) {
        mScaleWidget = scaleView;
    }

    public IndoorMapView(Context context) {
        super(context);
        initIndoorView(context);
    }

    public IndoorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndoorView(context);
    }

    private void initIndoorView(Context context) {
        mContext = context; // 保存上下文
        // Puts this surface above other regular surface views in the window, but still behind the
        // window itself.
        setZOrderMediaOverlay(true);
        initPaint(); // 初始化画笔

        mDataManager = IndoorDataManager.getInstance();

        // The renderer shares mPaint with the render loop and with drawScaleView, so any change
        // one of them makes to the paint carries over to the others.
        mIndoorRenderer = new IndoorRenderer(this, mPaint); // 新建一个渲染引擎实例

        mHolder = getHolder(); // 获取SurfaceHolder
        // Registers the surface callbacks that start and stop the render thread.
        mHolder.addCallback(this);

        initGesture(context); // 绑定手势监听
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
    }

    /**
     * 初始化手势监听
     *
     * @param context
     */
    private void initGesture(Context context) {
        setOnTouchListener(this);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The map is not reset here, because the new size only arrives in surfaceChanged.
        isScreenChanged = true; // 横竖屏切换
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A thread that is still set is reused. surfaceDestroyed clears this field so that the
        // next surface gets a new thread.
        if (mRenderThread == null) {
            isRunning = true;
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // These sizes feed initIndoorRenderer and setRenderViewSize. Data that arrives before the
        // first surfaceChanged sees 0 for both.
        mViewWidth = width;
        mViewHeight = height;
        if (isScreenChanged) {
            // 横竖屏切换
            resetMapToDefault();
            isScreenChanged = false;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the semaphore wakes a thread blocked in acquire, so it can run the loop test
        // and exit instead of waiting forever.
        if (isRunning) { // 停止渲染要同时停止线程
            isRunning = false;
            mRenderThread = null;
            if (mSemaphore != null) {
                mSemaphore.release();
            }
        }
    }

    /**
     * 渲染线程
     */
    private class RenderThread extends Thread {
        @Override
        public void run() {
            // A thread left behind by surfaceDestroyed stops here, even when a new one has set
            // isRunning again.
            while (isRunning && this == mRenderThread) {// 控制渲染循环
                // Holding mHolder makes lock, draw and post one step for each frame.
                synchronized (mHolder) {
                    try {
                        // The loop reads the renderer's event type, not this view's mEventType
                        // field. Only an idle renderer with no first-frame request blocks the loop
                        // until the next refresh.
                        if (!isCurFirst
                                && IndoorRenderer.EventType.NOOP == mIndoorRenderer.mEventType) {
                            mSemaphore.acquire(); // 无事件时等待刷新信号
                        }
                        // lockCanvas returns null while the surface is unavailable, and the
                        // continue then goes back to the loop test.
                        mCanvas = mHolder.lockCanvas();
                        if (mCanvas == null) {
                            continue;
                        }
                        mCanvas.drawColor(Color.WHITE);
                        // Before the renderer is initialised, frames show only the white
                        // background.
                        if (mIndoorRenderer != null && mIndoorRenderer.isInitOk) {
                            // 渲染室内图
                            mIndoorRenderer.doRender(mCanvas, mPaint);
                            // 绘制地图覆盖层
                            drawIndoorOverLayer(mCanvas);
                            // 绘制罗盘
                            if (null != mCompassWidget) {
                                mCompassWidget.validateIndoorCompass();
                            }
                            // 绘制比例尺
                            if (null != mScaleWidget) {
                                mScaleWidget.validateIndoorScale();
                            }
                        }

                        try {
                            // 设置完成
                            mHolder.unlockCanvasAndPost(mCanvas);
                            // Clearing the flag after a successful post means the next idle pass
                            // waits on the semaphore.
                            isCurFirst = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // When drawing fails, the locked canvas is still posted, so the surface is
                        // not left locked for the next frame.
                        if (mCanvas != null) {
                            try {
                                mHolder.unlockCanvasAndPost(mCanvas);
                                isCurFirst = false;
                            } catch (Exception e1) {
                            }
                        }
                    }
                }
            }
        }

        @Override
        public synchronized void start() {
            super.start();
            // Releases a permit right after the thread starts, so the first frame draws without
            // waiting.
            refreshIndoorMap();
        }
    }

    /**
     * 刷新室内地图,由于平时并不需要进行地图渲染<br>
     * 很多时候经过监听事件干预<br>
     */
    public void refreshIndoorMap() {
        if (mSemaphore != null) {
            // Setting the flag before release makes the woken loop skip acquire on its next pass
            // as well.
            isCurFirst = true;
            mSemaphore.release();
        }
    }

    /**
     * 传入箭头图片
     *
     * @param bitmap
     */
    public void setDirectionBmp(Bitmap bitmap) {
        this.mDirectionBmp = bitmap;
    }

    /**
     * 设置距离顶部的距离
     *
     * @param top
     */
    public void setDirectionTopMargin(int top) {
        this.mDirectionTop = top;
    }

    /**
     * 绘制转向图片
     *
     * @param ang
     */
    protected void drawDirectionView(float ang) {
        // Draws into mCanvas, the canvas the render loop locks, so this belongs inside a frame
        // that is being drawn.
        if (mDirectionBmp == null || mDirectionBmp.isRecycled()) return;

        // A margin from setDirectionTopMargin is kept; without one the top depends on the route
        // state.
        int top = mDirectionTop;
        // With no margin set, the arrow sits 10 dp from the top in route planning and 43 dp
        // otherwise.
        if (top == 0 && isRoutePlanState) {
            top = IndoorUtility.dipTopx(mContext, 10);
        } else if (top == 0) {
            top = IndoorUtility.dipTopx(mContext, 43);
        }

        // The arrow's box is 8 dp from the left edge and has the bitmap's own size.
        mDirectionRectF.left = IndoorUtility.dipTopx(mContext, 8);
        mDirectionRectF.top = top;

        mDirectionRectF.right = IndoorUtility.dipTopx(mContext, 8) + mDirectionBmp.getWidth();
        mDirectionRectF.bottom = top + mDirectionBmp.getHeight();

        mCanvas.save();
        mPaint.setAntiAlias(true);

        // Rotating about the box centre turns the arrow in place. The restore below keeps the
        // rotation off later drawing.
        mCanvas.rotate(ang,
                mDirectionRectF.left + mDirectionBmp.getWidth() / 2,
                mDirectionRectF.top + mDirectionBmp.getHeight() / 2);
        // 旋转画布,围绕箭头的中心点

        mCanvas.drawBitmap(mDirectionBmp, mDirectionRectF.left, mDirectionRectF.top, mPaint);
        // 绘制
        mCanvas.restore();
    }

    /**
     * 绘制比例尺
     *
     * @param fScale
     */
    protected void drawScaleView(float fScale) {
        // The bar sits higher when a POI is selected: 150 dp if the building supports routing, 100
        // dp if not, and 35 dp when nothing is selected.
        float bottomHeight = 0;
        if (mSearchPoiObj != null || mClickedPoiObj != null) {
            if (mDataManager.getCurrentBuilding().isCanRouting) { // 可以规划路线的楼栋需要留出更高的底部区域
                bottomHeight = IndoorUtility.dipTopx(mContext, 150);
            } else {
                bottomHeight = IndoorUtility.dipTopx(mContext, 100);
            }
        } else {
            bottomHeight = IndoorUtility.dipTopx(mContext, 35);
        }

        // fScale is taken as meters per pixel, and the value is doubled or halved until the bar is
        // between 100 and 200 px. For example, fScale 0.2 gives 10/0.2=50 px, then 20 m is 100 px,
        // labelled "20米".
        float fWidth = mCurrentScaleValue / fScale;
        while (fWidth < 100) {
            mCurrentScaleValue *= 2;
            fWidth = mCurrentScaleValue / fScale;
        }

        // Example: with fScale 0.01, 10 m is 1000 px, and halving gives 5, 2.5, then 1.25 m at 125
        // px.
        while (fWidth > 200) {
            mCurrentScaleValue *= 0.5;
            fWidth = mCurrentScaleValue / fScale;
        }

        // Only the first decimal place is compared. 1.25 gives n=12 and m=10, so the label is
        // "1.25米", while 10.05 gives 100 and 100, so it prints "10米".
        boolean bInteger = true;
        int n = (int) (mCurrentScaleValue * 10);
        int m = ((int) mCurrentScaleValue) * 10;
        if (n - m != 0) {
            bInteger = false;
        }

        if (bInteger) {
            mStrScale = String.format("%d米", (int) mCurrentScaleValue);
        } else {
            mStrScale = String.format("%.2f米", mCurrentScaleValue);
        }

        // The bar is this many pixels long, from 20 dp. The ticks are 10 px tall, and the
        // horizontal line sits 5 px above the bottom offset.
        mCurrentScaleWidth = mCurrentScaleValue / fScale; // 比例尺的像素值大小

        // A value of 0 after the loops would leave a zero-length bar, so nothing is drawn.
        if (mCurrentScaleValue == 0) {
            return;
        }

        if (mStrScale.length() < 1) {
            return;
        }

        // Six segments: a left tick, a line from the left tick 5 px up, the horizontal bar, and
        // two right tick segments, all from x = 20 dp.
        float[] lines = new float[]{
                IndoorUtility.dipTopx(mContext, 20), mViewHeight - bottomHeight - 10, // 左边小线
                IndoorUtility.dipTopx(mContext, 20), mViewHeight - bottomHeight, // 左边小线
                IndoorUtility.dipTopx(mContext, 20), mViewHeight - bottomHeight - 5,
                IndoorUtility.dipTopx(mContext, 20) + mCurrentScaleWidth, mViewHeight - bottomHeight - 5, // 中间横线
                IndoorUtility.dipTopx(mContext, 20) + mCurrentScaleWidth, mViewHeight - bottomHeight - 10, // 右边小线
                IndoorUtility.dipTopx(mContext, 20) + mCurrentScaleWidth, mViewHeight - bottomHeight
        };
        mCanvas.save();
        // reset clears what initPaint set on this shared paint, such as the stroke width of 1.
        // Only anti-aliasing, colour, style and text size are set again here.
        mPaint.reset();
        mPaint.setAntiAlias(true); // 消除锯齿抗抖动
        mPaint.setColor(Color.BLACK); // 设置画笔颜色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(IndoorUtility.dipTopx(mContext, 8));
        mCanvas.drawText(mStrScale,
                IndoorUtility.dipTopx(mContext, 25),
                mViewHeight - bottomHeight - IndoorUtility.dipTopx(mContext, 5), mPaint);
        mCanvas.drawLines(lines, mPaint);

        mCanvas.restore();
    }

    /**
     * 绘制地图覆盖层
     *
     * @param canvas
     */
    private void drawIndoorOverLayer(Canvas canvas) {
        if (mOverLayerImpList == null || mOverLayerImpList.size() == 0) {
            return;
        }
        IndoorOverLayerImp indoorOverLayerImp;
        // Overlays draw in list order, so later entries paint over earlier ones.
        for (int i = 0; i < mOverLayerImpList.size(); i++) {
            indoorOverLayerImp = mOverLayerImpList.get(i);
            if (indoorOverLayerImp != null) {
                indoorOverLayerImp.drawOverLayer(canvas);
            }
        }
    }

    /**
     * 添加地图覆盖层
     *
     * @param indoorOverLayerImp
     */
    public void addOverLayerImp(IndoorOverLayerImp indoorOverLayerImp, boolean isRefreshMap) {
        if (mOverLayerImpList == null) {
            mOverLayerImpList = new ArrayList<IndoorOverLayerImp>();
        }
        if (mOverLayerImpList == null || indoorOverLayerImp == null) {
            return;
        }
        // Removing and then adding moves an existing overlay to the end, which makes it draw on
        // top and get taps first.
        if (mOverLayerImpList.contains(indoorOverLayerImp)) {
            mOverLayerImpList.remove(indoorOverLayerImp);
        }
        mOverLayerImpList.add(indoorOverLayerImp);

        // Without a refresh, the new overlay only appears when something else triggers the next
        // frame.
        if (isRefreshMap) {
            refreshIndoorMap();
        }
    }

    /**
     * 删除地图覆盖层
     *
     * @param indoorOverLayerImp
     */
    public void removeOverLayerImp(IndoorOverLayerImp indoorOverLayerImp, boolean isRefreshMap) {
        if (indoorOverLayerImp == null
                || mOverLayerImpList == null
                || !mOverLayerImpList.contains(indoorOverLayerImp)) {
            return;
        }
        mOverLayerImpList.remove(indoorOverLayerImp);

        if (isRefreshMap) {
            refreshIndoorMap();
        }
    }

    /**
     * 清空所有地图覆盖层
     */
    public void removeAllOverLayer() {
        if (mOverLayerImpList == null || mOverLayerImpList.size() <= 0) {
            return;
        }
        // Unlike the single add and remove methods, clearing always asks for a redraw.
        mOverLayerImpList.clear();
        refreshIndoorMap();
    }

    /**
     * 将经纬度坐标转化成屏幕坐标
     *
     * @param dLonlatPt 经纬度坐标 x[0]-经度,x[1]-纬度, 单位1E6
     * @return 返回的屏幕坐标 x[0]-屏幕x坐标, x[1]-屏幕y坐标
     */
    public float[] convertLonlatToScreenPt(double[] dLonlatPt) {
        return mIndoorRenderer.convertLonlatToScreenPt(dLonlatPt);
    }

    /**
     * 将屏幕坐标转化成经纬度坐标
     *
     * @param screenPt 屏幕坐标 x[0]-屏幕x坐标, x[1]-屏幕y坐标
     * @return 返回经纬度坐标 x[0]-经度,x[1]-纬度, 单位1E6
     */
    public double[] convertScreenPtToLonlat(float[] screenPt) {
        return mIndoorRenderer.convertScreenPtToLonlat(screenPt);
    }

    /**
     * 将屏幕坐标转化成图片坐标
     *
     * @param spt 屏幕坐标 x[0]-屏幕x坐标, x[1]-屏幕y坐标
     * @return 返回图片坐标 x[0]-图片x坐标, x[1]-图片y坐标
     */
    public float[] convertScreenPtToCanvasPt(float[] spt) {
        return mIndoorRenderer.convertScreenPtToCanvasPt(spt);
    }

    /**
     * 将图片坐标转换成屏幕坐标
     *
     * @param canvasPoint
     * @return 返回
     */
    public float[] convertCanvasPtToScreenPt(float[] canvasPoint) {
        return mIndoorRenderer.convertCanvasPtToScreenPt(canvasPoint);
    }

    /**
     * 移动一个坐标到地图可见区域的中心位置(图片坐标)
     *
     * @param pointF
     * @param isAnimation
     */
    public void movePointToViewCenter(PointF pointF, boolean isAnimation) {
        // The animated path lets the renderer move toward the point over frames, while the other
        // path jumps straight there.
        if (isAnimation) {
            mIndoorRenderer.aimAtTargetPoint(pointF);
        } else {
            mIndoorRenderer.moveToCanvasPoint(pointF);
        }

        refreshIndoorMap();
    }

    /**
     * 将IndoorObject转换成TIndoorObject
     *
     * @param obj
     * @return
     */
    public TIndoorObject getClickObject(IndoorObject obj) {
        if (obj == null) {
            return null;
        }
        TIndoorObject clickObj = new TIndoorObject();
        clickObj.mStrID = obj.mStrSourceID;
        clickObj.mStrFID = obj.mStrFindID;
        clickObj.mName = obj.mStrNameZn;
        clickObj.mName_en = obj.mStrNameEn;
        clickObj.mAddress = obj.mAddressInfo;
        clickObj.mType = obj.mTypeCode;
        clickObj.mNaviID = obj.mStrSourceID;

        Point2dFloat pointFloat = obj.getGeoCenter();
        IndoorBuilding building = (IndoorBuilding) mIndoorRenderer.mBuildingRenderObj.mIndoorObj;
        // The geometry centre is stored as an offset in millionths of a degree from the building
        // origin. An x of 1500 adds 0.0015 to the building longitude. This needs a building loaded
        // into the renderer.
        clickObj.mLongitude = (float) (pointFloat.x / 1E6f + building.mLon); // 过场POI时设置
        clickObj.mLatitude = (float) (pointFloat.y / 1E6f + building.mLat);

        if (RenderGeoDef.FUNCAREA == obj.mRenderType) {
            IndoorFunc objFun = (IndoorFunc) obj;
            clickObj.mNumber = objFun.mStrSourceID;
            clickObj.isFunc = true;
            clickObj.mArea = objFun.mArea;
            clickObj.mLegendType = objFun.mStyleType;
            clickObj.mCid = objFun.mStrAutonaviPID;
            clickObj.mIndoorCenter = new PointF(objFun.mLabelCenter.x, objFun.mLabelCenter.y);
            // When there are several render modes, the last one in the list is used.
            if (objFun.mRenderModeList.size() > 0) {
                clickObj.mRenderMode = objFun.mRenderModeList.get(objFun.mRenderModeList.size() - 1);
            }
        } else if (RenderGeoDef.PUBPOINT == obj.mRenderType) {
            IndoorPub objPub = (IndoorPub) obj;
            clickObj.isFunc = false;
            clickObj.mCid = objPub.mStrAutonaviPID;
            // Public points get their indoor centre in meters, from the 1E-6-degree offset times
            // the renderer's meters-per-unit factors.
            clickObj.mIndoorCenter = new PointF(pointFloat.x * mIndoorRenderer.mXmetersPerDeg6, pointFloat.y * mIndoorRenderer.mYmetersPerDeg6);
        } else if (obj.mRenderType == RenderGeoDef.MODELPOINT) {
            IndoorModelPoint modelPoint = (IndoorModelPoint) obj;
            clickObj.isModelPoint = true;
            // Model points carry the floor they lead to. Other render types keep only the common
            // fields copied above.
            clickObj.mToFloorId = modelPoint.mToFloor;
        }
        return clickObj;
    }

    /**
     * 根据findId获取点击的TIndoorObject
     *
     * @param findId
     * @return
     */
    public TIndoorObject getObjectByFindId(String findId) {
        // findId must have the form id_floor_type. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric floor or type throws
        // NumberFormatException.
        String[] findID = findId.split("_"); // 分解
        String strId = findID[0];
        int floorId = Integer.valueOf(findID[1]);
        int type = Integer.valueOf(findID[2]);
        IndoorFloor curFloor = IndoorDataManager.getInstance().getFloorFromCache(floorId);
        if (curFloor == null) {
            return null;
        }
        IndoorObject indoorObject = null;
        // Types other than function area and public point leave indoorObject null, so null is
        // returned.
        if (type == RenderGeoDef.DINDOOR_ID_TYPE_FUNC) {
            indoorObject = curFloor.getFuncById(strId);
        } else if (type == RenderGeoDef.DINDOOR_ID_TYPE_PUB) {
            indoorObject = curFloor.getPubById(strId);
        }
        return getClickObject(indoorObject);
    }

    /**
     * 设置地图比例值
     *
     * @param fScale
     */
    public void setMapScale(float fScale) {
        // No redraw is requested, so the new scale shows on the next refresh.
        mIndoorRenderer.setScale(fScale);
    }

    /**
     * 设置旋转角度
     *
     * @param fAngle
     */
    public void setMapRotateAngle(float fAngle) {
        mIndoorRenderer.setRotateAngel(fAngle);
        refreshIndoorMap();
    }

    /**
     * 重设为初始状态,角度和地图都重设
     */
    public void resetMapToDefault() {
        if (mIndoorRenderer == null || !mIndoorRenderer.isInitOk) {
            return;
        }
        // Both flags reset the angle and the map position to fit the current view size.
        mIndoorRenderer.setRenderViewSize(mViewWidth, mViewHeight, true, true);
        // mIndoorCallBack must be set through setIndoorCallBack before this is called.
        mIndoorCallBack.onChangedZoomState(false, false);
        refreshIndoorMap();
    }

    /**
     * 重设为初始状态,只重设角度
     */
    public void resetMapOrientation() {
        if (mIndoorRenderer == null || !mIndoorRenderer.isInitOk) {
            return;
        }
        mIndoorRenderer.setRenderViewSize(mViewWidth, mViewHeight, true, false);
        refreshIndoorMap();
    }

    /**
     * 获取当前矩阵旋转角度
     *
     * @return
     */
    public float getCurrentMatrixAngle() {
        try {
            if (mIndoorRenderer == null) return 0.0f;
            return mIndoorRenderer.getCurrentMatrixAngle();
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    /**
     * 获取当前旋转角度
     *
     * @return
     */
    public float getCurrentRotateAngle() {
        return mIndoorRenderer.mCurrentRotateAngle;
    }

    /**
     * 获取缩放比例
     *
     * @return
     */
    public float getCurrentScaleAngle() {
        return mIndoorRenderer.mCurrentScale;
    }

    /**
     * 放大地图
     */
    public void mapZoomIn() {
        if (mIndoorRenderer == null) return;
        // A smaller scale value means closer in, and mMaxScale is the lower bound. For example,
        // 1.0 gives 0.75, then 0.5625, and then with an mMaxScale of 0.5 the result is clamped to
        // 0.5 and reports the limit as reached.
        float scale = mIndoorRenderer.mCurrentScale * 0.75f;
        if (scale < mIndoorRenderer.mMaxScale) {
            scale = mIndoorRenderer.mMaxScale;
        }
        mIndoorRenderer.mCurrentScale = scale;
        refreshIndoorMap();
        // The callback's first flag reports the zoom-in limit and its second flag the zoom-out
        // limit.
        if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMaxScale) {
            mIndoorCallBack.onChangedZoomState(true, false);
        } else {
            mIndoorCallBack.onChangedZoomState(false, false);
        }
    }

    /**
     * 缩小地图
     */
    public void mapZoomOut() {
        if (mIndoorRenderer == null) return;
        // Multiplying by 1.25 moves away, and the result is capped at mMinScale, which is the
        // upper bound.
        float scale = mIndoorRenderer.mCurrentScale * 1.25f;
        if (scale > mIndoorRenderer.mMinScale) {
            scale = mIndoorRenderer.mMinScale;
        }
        mIndoorRenderer.mCurrentScale = scale;
        refreshIndoorMap();
        if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMinScale) {
            mIndoorCallBack.onChangedZoomState(false, true);
        } else {
            mIndoorCallBack.onChangedZoomState(false, false);
        }
    }

    /**
     * Set by getCacheVersion. onRetErrorCode reads it to decide whether to fall back to the cache
     * after a request error.
     */
    private boolean isExistCacheData = false; // 是否存在缓存数据

    /**
     * 获取缓存版本号<br>
     * 返回版本号，如果不存在则返回"0"<br>
     *
     * @param poiId
     * @return
     */
    private String getCacheVersion(final String poiId) {
        // Only a usable cache of this building, found below, sets it again.
        isExistCacheData = false;
        if (poiId == null) { // 空
            return "0"; // 内容错误
        }
        String version = "0";
        try {
            File dir = new File(AsFolders.getPublicCacheFolder());
            // Matches names whose first part, before "_" or ",", equals poiId.
            String[] files = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The id before the first separator must be poiId, not a longer id that
                    // starts with it.
                    return filename.split("[_,]")[0].equals(poiId); // 包含判断
                }
            });
            if (files == null || files.length < 1) { // 不存在
                return "0"; // 内容错误
            }
            // Sorted by version number, so "10" comes after "9".
            Arrays.sort(files, IndoorCache.VERSION_ORDER);
            // The last entry after sorting is the newest version. A name containing "," is split
            // on commas even if it also contains "_".
            version = files[files.length - 1]; // 拿出最新的版本号
            String[] versions = null;
            if (version.contains(",")) {
                // 使用,分割的版本号 eg:B0FFF7MHAC,2,723
                versions = version.split(",");
            } else {
                if (version.contains("_")) { // 使用_分割的 eg:B0FFP83QS6_2
                    versions = version.split("_");
                } else { // 缓存的文件名格式不正确,直接返回0
                    return "0"; // 内容错误
                }
            }

            // Two-part names hold no SDK version, so the cache for this building is cleared and a
            // full download is requested.
            if (versions.length == 2) {
                mDataManager.clearCurrentCache();
                isExistCacheData = false;
                return "0";
            } else if (versions.length == 3) { // 直接判断版本号是否过时
                // For example, "B0FFF7MHAC,2,723" returns "2" unless SDK_VERSION is greater than
                // 723. A non-numeric third part throws, and the catch below returns "0" without
                // clearing the cache.
                int localOldCacheVersion = Integer.parseInt(versions[2]);
                if (IndoorCache.SDK_VERSION > localOldCacheVersion) { // 删除缓存
                    mDataManager.clearCurrentCache();
                    isExistCacheData = false;
                    return "0";
                }
                isExistCacheData = true;
                return versions[1]; // 返回缓存版本号
            }
            // Names with more than three parts are treated as invalid.
            mDataManager.clearCurrentCache();
            isExistCacheData = false;
            return "0";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0"; // 内容错误
        }
    }

    private String mUrl = IndoorServer.INDOORMAP_INDOORDATA_SERVER_ADDRESS; // 室内图数据请求地址

    /**
     * 设置服务器URL
     *
     * @param url
     */
    public void setServerURL(String url) {
        mUrl = url;
    }

    private String mExtraParams = ""; // 请求额外参数

    /**
     * 设置请求额外字段参数
     *
     * @param extraParams
     */
    public void setRequestExtraParams(String extraParams) {
        mExtraParams = extraParams;
    }

    private String mSource = "indoor_test"; // 请求来源
    private IndoorRenderer.EventType mEventType; // 当前多指手势事件类型

    /**
     * 设置请求来源
     *
     * @param source
     */
    public void setRequestSource(String source) {
        this.mSource = source;
    }

    /**
     * 请求室内图数据<br>
     *
     * @param context 上下文
     * @param poiId   楼栋ID
     * @param floorId 楼层ID
     */
    public void requestIndoorData(final Context context, final String poiId, final int floorId) {

        // The data manager gets its ids and version before the request starts, so the parse
        // callbacks can read them.
        AssetsManager.setContext(context); // 注入Context

        mDataManager.setBuildingPoiId(poiId);
        mDataManager.setFloorId(floorId);
        // getCacheVersion also sets isExistCacheData, which onRetErrorCode reads if the request
        // fails.
        mDataManager.setVersion(getCacheVersion(poiId));
        mIndoorCallBack.loadingStart(); // 提示开始加载
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. The request starts 50 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadingIndoorData(poiId, floorId);
            }
        }, 50);
    }

    private void loadingIndoorData(final String poiId, final int floorId) {
        // This view is the callback, so results come back through onReadyParseData,
        // onFinishParseBuild, onFinishParseFloor or onRetErrorCode.
        IndoorDataRequest dataRequest = new IndoorDataRequest(mUrl);
        dataRequest.setIndoorDataCallBack(this);
        dataRequest.setRequestSource(mSource);
        dataRequest.setRequestParams(poiId, floorId);
        dataRequest.setExtraParams(mExtraParams); // 设置额外参数
        dataRequest.setParamCompress(true); // 设置进行参数压缩
        dataRequest.startRequestTask(); // 开始请求
    }

    private void switchFloorEndForOverlayer() {
        if (mOverLayerImpList == null || mOverLayerImpList.size() == 0) {
            return;
        }
        IndoorOverLayerImp indoorOverLayerImp;
        for (int i = 0; i < mOverLayerImpList.size(); i++) {
            indoorOverLayerImp = mOverLayerImpList.get(i);
            if (indoorOverLayerImp != null) {
                // Each overlay gets the floor id stored in the data manager, which switchFloor has
                // already set.
                indoorOverLayerImp.switchFloorEnd(mDataManager.getFloorId());
            }
        }
    }

    private void renderReadyForOverlayer() {
        if (mOverLayerImpList == null || mOverLayerImpList.size() == 0) {
            return;
        }
        IndoorOverLayerImp indoorOverLayerImp;
        for (int i = 0; i < mOverLayerImpList.size(); i++) {
            indoorOverLayerImp = mOverLayerImpList.get(i);
            if (indoorOverLayerImp != null) {
                indoorOverLayerImp.renderReady();
            }
        }
    }

    /**
     * 切换地图楼层数据<br>
     * 从缓存中加载指定楼层<br>
     *
     * @param floorId 需要切换到的楼层ID
     */
    public void switchFloor(final int floorId) {
        // Nothing is switched until a floor has loaded, so lastFloor below is never null.
        if (mDataManager == null || mDataManager.getCurrentFloor() == null) {
            return;
        }
        if (mIndoorRenderer == null) {
            return;
        }
        // Asking for the floor already shown does nothing and keeps the selected POIs.
        if (mDataManager.getCurrentFloor().mFloorNo != floorId) {
            mSearchPoiObj = null; // 切换楼层丢弃查找的POI
            mClickedPoiObj = null; // 切换楼层丢弃点击的POI

            // The previous floor is kept, so a failed load can restore both the id and the floor
            // object.
            IndoorFloor lastFloor = mDataManager.getCurrentFloor();
            mDataManager.setFloorId(floorId);
            try {
                // A floor missing from the cache, or a failed load, keeps the shown floor current
                // and tells the app with code 600, as a failed cache load does.
                IndoorFloor floor = mDataManager.getFloorFromCache(floorId);
                if (floor == null) {
                    throw new IllegalArgumentException("floor " + floorId + " is not in the cache");
                }
                // The redraw happens right away, but the end callbacks are posted to run on the UI
                // thread.
                mIndoorRenderer.switchFloor(floor); // 加载指定楼层数据
                refreshIndoorMap();

                // 切换楼层结束回调
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIndoorCallBack.switchFloorEnd(floorId);

                        // 切换楼层结束给覆盖物
                        switchFloorEndForOverlayer();
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                // The error callback here runs on the calling thread and is not posted.
                mDataManager.setFloorId(lastFloor.mFloorNo);
                mDataManager.setCurrentFloor(lastFloor);
                mIndoorCallBack.onRetErrorTips(IndoorErrorCode.INDOOR_ERR_CACHE_DATA);
            }
        }
    }

    @Override
    public void onReadyParseData() {
        // Clears the cached floors before new data is parsed. The parse callbacks save the new
        // data again.
        if (mDataManager != null) {
            mDataManager.clearCurrentCache(); // 清空所有缓存
        }
    }

    @Override
    public void onFinishParseBuild(IndoorBuilding building) {
        if (mDataManager == null || mIndoorRenderer == null) {
            return;
        }

        // The building is cached before loading, so fromCacheLoadData and switchFloor can later
        // read it.
        mDataManager.saveBuildingToCache(building);
        mDataManager.setCurrentBuilding(building);
        // Uses the last size from surfaceChanged. It is reinitialised on every building load.
        mIndoorRenderer.initIndoorRenderer(mViewWidth, mViewHeight);
        mIndoorRenderer.loadBuilding(building);
    }

    /**
     * 楼层数据解析完毕时回调
     */
    @Override
    public void onFinishParseFloor(ArrayList<IndoorFloor> floorList) {
        if (mDataManager == null || mIndoorRenderer == null) {
            return;
        }
        // 楼层ID为0或1时使用楼栋的默认楼层
        if (mDataManager.getFloorId() == 1 || mDataManager.getFloorId() == 0) {
            mDataManager.setFloorId(mDataManager.getCurrentBuilding().mDefaultFloor);
        }
        // The floor list is set before the loop. If no floor matches the id, the current floor
        // keeps its earlier value and loadingEnd(false) is posted.
        mDataManager.setFloorList(floorList);
        boolean isFloorFound = false;
        int floorCount = floorList.size();
        for (int idx = 0; idx < floorCount; idx++) {
            IndoorFloor floor = floorList.get(idx);
            mDataManager.saveFloorToCache(floor); // 添加缓存
            // Every floor is cached, but only the floor matching the current id is loaded.
            if (mDataManager.getFloorId() == floor.mFloorNo) {
                isFloorFound = true;
                mDataManager.setCurrentFloor(floor);
                mIndoorRenderer.loadFloor(floor);

                findSearchPoiObj();
                refreshIndoorMap();
            }
        }
        // Posted once every floor is cached, so the app may switch floors from loadingEnd on. If
        // no floor matches, loadingEnd(false) ends the loading.
        final boolean isLoaded = isFloorFound;
        post(new Runnable() {
            @Override
            public void run() {
                mIndoorCallBack.loadingEnd(isLoaded);
                if (isLoaded) {
                    renderReadyForOverlayer();
                }
            }
        });
    }

    /**
     * 网络请求错误的错误码<br>
     *
     * @param errorCode 错误码<br>
     */
    @Override
    public void onRetErrorCode(final int errorCode) {
        if (isExistCacheData || errorCode == IndoorErrorCode.INDOOR_NO_NEW_DATA) { // 有缓存或错误码为500时从缓存加载
            fromCacheLoadData(); // 本地数据缓存
        } else {
            // Errors without a cache fallback reach the app on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mIndoorCallBack.onRetErrorTips(errorCode); // 给回调一个错误提示
                }
            });
        }
    }

    private void fromCacheLoadData() {
        // The renderer is reinitialised before any cached data is loaded, just as in
        // onFinishParseBuild.
        mIndoorRenderer.initIndoorRenderer(mViewWidth, mViewHeight);
        // This request's building and floor come from the cache, not those held from before.
        mDataManager.setCurrentBuilding(null);
        mDataManager.setCurrentFloor(null);
        mDataManager.setFloorList(null);
        try {
            // getCurrentBuilding below is read after it was cleared above. If the load has not set
            // it again, the resulting exception takes the catch path.
            mIndoorRenderer.loadBuilding(mDataManager.getBuildingFromCache(mDataManager.getBuildingPoiId()));

            if (mDataManager.getFloorId() == 1 || mDataManager.getFloorId() == 0) {
                mDataManager.setFloorId(mDataManager.getCurrentBuilding().mDefaultFloor);
            }
            // A floor missing from the cache goes to loadFloor as null. Any exception that follows
            // is reported as a cache error.
            mIndoorRenderer.loadFloor(mDataManager.getFloorFromCache(mDataManager.getFloorId()));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed load from the cache removes the cache, so the next request downloads fresh
            // data.
            mDataManager.clearCurrentCache(); // 删除缓存数据
            mIndoorCallBack.onRetErrorTips(IndoorErrorCode.INDOOR_ERR_CACHE_DATA); // 给回调一个错误提示
            return;
        }

        findSearchPoiObj();
        refreshIndoorMap();
        // Only the success path posts loadingEnd. The failure path above reports the error
        // directly on the calling thread.
        post(new Runnable() {
            @Override
            public void run() {
                mIndoorCallBack.loadingEnd(true);
                renderReadyForOverlayer();
            }
        });
    }

    /**
     * 查找搜索POI
     */
    private void findSearchPoiObj() {
        if (mSearchPoiId == null) {
            return;
        }
        IndoorFloor floor = IndoorDataManager.getInstance().getCurrentFloor();
        // Needs a current floor. When no function area has this POI id, getClickObject(null)
        // returns null and the clicked POI is left unchanged.
        IndoorFunc funcObj = floor.getFuncByPoiId(mSearchPoiId);
        mSearchPoiObj = getClickObject(funcObj);
        if (mSearchPoiObj != null) { // 记录当前的POI 用于标记可视区显示
            // The found search POI also becomes the clicked POI, so both point to the same object.
            mClickedPoiObj = mSearchPoiObj;
        }
    }

    /**
     * 释放View资源
     * <p/>
     * 注意:释放后所有资源均不可恢复使用,所以一般情况下不建议立即释放资源,同时资源被释放后,该实例将会不可用<br>
     * 若View的onDestroy方法有立即清空，请在View onDestroy方法中调用。
     */
    public void destroyIndoorResource() {
        mSearchPoiId = null; //查找的POI
        mSearchPoiObj = null;
        mClickedPoiObj = null;

        // Stops the render loop the same way surfaceDestroyed does.
        if (isRunning) { // 停止渲染要同时停止线程
            isRunning = false;
            mRenderThread = null;
        }

        // Releasing before nulling wakes a blocked render thread. Afterwards refreshIndoorMap does
        // nothing, because it checks for a null semaphore.
        if (mSemaphore != null) {
            mSemaphore.release();
            mSemaphore = null;
        }

        // Later calls that use mIndoorRenderer without a null check throw once it is null.
        if (mIndoorRenderer != null) {
            mIndoorRenderer.clearRenderData(); // 清空附近所有数据
            mIndoorRenderer = null;
        }
        if (mDataManager != null) {
            mDataManager.setCurrentBuilding(null);
            mDataManager.setCurrentFloor(null);
            mDataManager.setBuildingPoiId(null);
            mDataManager.setFloorList(null);

            mDataManager = null;
            // Drops the shared singleton. The getters above call getInstance again when their
            // field is null.
            IndoorDataManager.setNullDataManager();
        }
        if (mOverLayerImpList != null) {
            mOverLayerImpList.clear();
            mOverLayerImpList = null;
        }

        // 清除线程池
        ThreadPoolUtils.showdown();
    }

    /**
     * 轻度释放资源,只清空当前楼栋ID和当前渲染数据
     */
    public void destroyResource() {
        // Keeps the view, thread and overlays, and clears only the building id and the renderer's
        // current data.
        if (mDataManager != null) {
            mDataManager.setBuildingPoiId(null);
        }
        if (mIndoorRenderer != null) {
            mIndoorRenderer.destroyCurRender();
        }
    }

    // ~~~~监听安全标识区域~~~

    private volatile boolean isNeedDrggingMap = true; // 是否需要进行执行拖拽的动作
    /**
     * Pinch angles from ComputerHelp.computerAngle. They are compared in degrees against a
     * threshold of 1.
     */
    private float mStartRotateAngle = 0; // 开始时时的角度
    private float mRotatingAngle = 0; // 正在经历的时候的角度
    private float mEndRotateAngle = 0; // 结束时候的角度

    // 监听用到的变量为 IndoorRenderer.EventType
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIndoorRenderer == null) {
            return true;
        }
        int eventAction = event.getAction();
        int pointCount = event.getPointerCount();
        // Single-finger events go to the gesture detector only. After a pinch, dragging stays off
        // until the final ACTION_UP.
        if (pointCount == 1) {
            if (isNeedDrggingMap) {
                mGestureDetector.onTouchEvent(event);// 让GestureDetector响应触屏事件
            }
        } else { // 多指操作

            switch (eventAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: // 多点操作
                    // The second finger starts a pinch, which here also tracks rotation.
                    mEventType = IndoorRenderer.EventType.PINCH;
                    mStartRotateAngle = ComputerHelp.computerAngle(event);
                    mIndoorRenderer.rotateIndoorMapBegin(mStartRotateAngle);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mEventType == IndoorRenderer.EventType.PINCH) { // 处于手势缩放中
                        mRotatingAngle = ComputerHelp.computerAngle(event);
                        // The base angle moves only when a rotation is applied. From 30, a reading
                        // of 30.6 does nothing, while 31.2 rotates and becomes the new base.
                        if (Math.abs(mStartRotateAngle - mRotatingAngle) >= 1.0f) { // 超过一度才开始旋转
                            mIndoorRenderer.rotatingIndoorMap(mRotatingAngle);
                            mStartRotateAngle = mRotatingAngle;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:

                    // Lifting one finger of a pinch blocks dragging, so the finger left on the
                    // screen does not pan the map.
                    isNeedDrggingMap = false;
                    mEventType = IndoorRenderer.EventType.NOOP;
                    mEndRotateAngle = ComputerHelp.computerAngle(event);
                    mIndoorRenderer.rotateIndoorMapEnded(mEndRotateAngle);
                    break;
            }

            // The scale detector only sees events with two or more pointers.
            mScaleGestureDetector.onTouchEvent(event);// 让scaleGestureDetector响应触屏事件
        }

        // Compared against the full action value. A final single-finger lift carries no pointer
        // index, so it matches.
        if (eventAction == MotionEvent.ACTION_UP) {
            mEventType = IndoorRenderer.EventType.NOOP;
            isCurFirst = false;
            isNeedDrggingMap = true; // 恢复拖动
            // Passes the offset of the last scroll step as the drag's final offset. Both offsets
            // are 0 if no scroll happened.
            mIndoorRenderer.dragIndoorMapEndedWithOffset(mLastScrollx, mLastScrolly);
            mLastScrollx = 0;
            mLastScrolly = 0;
        }
        // Every touch event asks for a frame, and returning true keeps the event stream coming to
        // this view.
        refreshIndoorMap();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mIndoorRenderer.beingScaleIndoorMap(detector.getScaleFactor());
        // Dragging stays off until the final ACTION_UP turns it back on.
        isNeedDrggingMap = false; // 缩放禁止拖动
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mIndoorRenderer.scaleIndoorMapBegin(detector.getScaleFactor());
        isNeedDrggingMap = false; // 缩放禁止拖动
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mIndoorRenderer.scaleIndoorMapEnded(detector.getScaleFactor());
        isNeedDrggingMap = false; // 缩放禁止拖动

        // Reports which zoom limit, if any, the pinch ended on, using the same flag order as
        // mapZoomIn and mapZoomOut.
        if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMaxScale) {
            mIndoorCallBack.onChangedZoomState(true, false);
        } else if (mIndoorRenderer.mCurrentScale == mIndoorRenderer.mMinScale) {
            mIndoorCallBack.onChangedZoomState(false, true);
        } else {
            mIndoorCallBack.onChangedZoomState(false, false);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector's distances are the previous position minus the current one, so negating
        // them gives the finger's movement. Begin and dragging are both called on every scroll
        // step.
        mIndoorRenderer.dragIndoormapBeginWithOffset(-distanceX, -distanceY);
        mIndoorRenderer.draggingIndoorMapWithOffset(-distanceX, -distanceY);
        // 本次Scroll的偏移量
        mLastScrollx = -distanceX;
        // Kept so that ACTION_UP can end the drag with the last step's offset.
        mLastScrolly = -distanceY;

        // 拖拽地图的回调方法，拖拽地图后回调
        mIndoorCallBack.onActionUpEvent(e1);

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 双击放大
        mIndoorRenderer.doubleClickIndoorMap(e.getX(), e.getY());
        // The renderer handles the zoom at the tap point. The next touch event's refresh draws it.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        float clickX = e.getX();
        float clickY = e.getY();

        // During route planning taps are consumed with no selection or callback.
        if (isRoutePlanState) {
            return true;
        }
        // 覆盖层从最上层开始响应点击，返回true的覆盖层消费该点击
        for (int i = mOverLayerImpList == null ? -1 : mOverLayerImpList.size() - 1; i >= 0; i--) {
            IndoorOverLayerImp indoorOverLayerImp = mOverLayerImpList.get(i);
            if (indoorOverLayerImp != null && indoorOverLayerImp.onSingleTap(clickX, clickY)) {
                return true;
            }
        }
        if (mIndoorRenderer != null) {
            // Any tap that reaches the map clears the current selection before the hit test.
            mSearchPoiObj = null; // 单击丢弃标注物
            mClickedPoiObj = null;

            IndoorRenderObj clickRenderObj = null;
            try {
                // A failure in the hit test is treated like a tap on empty space.
                clickRenderObj = mIndoorRenderer.singleClickIndoorMap(clickX, clickY);
            } catch (Exception ex) {
            }
            if (clickRenderObj == null) {
                // 单击空白处丢弃标注物
                mClickedPoiObj = null;
                mIndoorCallBack.onSingleClickTap(e); // 回调用户点开空白处
                return true;
            }
            IndoorObject indoorObj = clickRenderObj.mIndoorObj;
            if (indoorObj != null) { // 点击到室内对象
                mClickedPoiObj = getClickObject(indoorObj);
                // An object without a name stays in mClickedPoiObj but gets no callback, and the
                // tap falls through to return false.
                if (mClickedPoiObj != null && mClickedPoiObj.mName != null) {
                    mIndoorCallBack.onSingleClickTap(e); // 回调用户点击
                    return true;
                }
            }
        }
        // Also reached when the renderer has been released.
        return false;
    }
    // ~~~~监听安全标识区域结束~~~~
}
