/*
 * An ImageView that draws its compass image rotated about the view's centre by the map's current
 * rotation angle. setIndoorCompassResource must be called first, since it stores the map view and
 * sets the image. validateIndoorCompass then copies the renderer's angle and schedules a redraw,
 * and onMeasure supplies the pivot point.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示罗盘方向
 */
public class IndoorCompassWidget extends ImageView {
    private float mCurRotationAngle = 0.0f; // 当前地图旋转角度
    private int mCompassBitmapId = 0; // 罗盘图片资源ID
    private int mCenterX = 0;
    private int mCenterY = 0;
    private IndoorMapView mIndoorMapView = null;

    public IndoorCompassWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Halving with >> 1 gives the rotation pivot; it is recomputed on every measure, so the
        // pivot follows size changes.
        mCenterX = getMeasuredWidth() >> 1;
        mCenterY = getMeasuredHeight() >> 1;
    }

    public void setIndoorCompassResource(int compassBitmapID, IndoorMapView indoorMapView) {
        this.mIndoorMapView = indoorMapView;
        mCompassBitmapId = compassBitmapID;
        setImageResource(mCompassBitmapId);
    }

    public void validateIndoorCompass() {
        if ((mIndoorMapView == null) || (mIndoorMapView.getIndoorRenderer() == null)){
            return;
        }
        mCurRotationAngle = mIndoorMapView.getIndoorRenderer().mCurrentRotateAngle;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero means no resource has been set, so the view draws nothing, not even the plain
        // image.
        if (mCompassBitmapId == 0) {
            return;
        }

        // 按地图当前旋转角度绕中心旋转罗盘图片
        canvas.save();
        canvas.rotate(mCurRotationAngle, mCenterX, mCenterY);
        super.onDraw(canvas);
        canvas.restore();
    }
}
