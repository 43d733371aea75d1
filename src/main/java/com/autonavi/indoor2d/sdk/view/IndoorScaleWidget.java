/*
 * A View that draws a map scale bar: a text label and a horizontal bar with end ticks.
 * validateIndoorScale copies the renderer's mCurrentScale, the distance one pixel stands for, and
 * schedules a redraw. onDraw then picks a distance that gives a bar 100 to 200 px wide. The chosen
 * distance is kept between draws, so each search starts from the last result. Nothing is drawn
 * until that scale is nonzero.
 */
package com.autonavi.indoor2d.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.indoor2d.sdk.util.IndoorUtility;

/**
 * 显示比例尺
 */
public class IndoorScaleWidget extends View {
    private Paint mPaint = null;
    private Context mContext = null; // 上下文环境
    private String mStrScale = "0米"; // 比例尺字符描述
    private float mCurrentScaleWidth = 10.0f; // 比例尺绘制宽度
    private float mCurrentScaleValue = 10.0f; // 比例尺代表的实际距离（米）
    private float mScaleValue = 0.0f; // 当前地图比例尺
    private IndoorMapView mIndoorMapView = null;

    public void setIndoorMapView(IndoorMapView indoorMapView){
        mIndoorMapView = indoorMapView;
    }

    public void validateIndoorScale(){
        if ((mIndoorMapView == null) || (mIndoorMapView.getIndoorRenderer() == null)){
            return;
        }

        // get value and draw
        mScaleValue = mIndoorMapView.getIndoorRenderer().mCurrentScale;
        postInvalidate();
    }

    public IndoorScaleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.FILL);
            // Text size and every bar coordinate are given in dp and converted to pixels.
            mPaint.setTextSize(IndoorUtility.dipTopx(mContext, 10));
            mPaint.setStrokeWidth(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Guards the divisions below; the value stays zero until validateIndoorScale has read a
        // renderer.
        if (mScaleValue == 0.0f) {
            return;
        }

        // Example: with mScaleValue 0.2 and a distance of 10, the width is 50 px. The loop doubles
        // this to 20, giving 100 px, and stops.
        float scaleField = mCurrentScaleValue / mScaleValue;

        // 比例尺宽度在[100, 200]范围内
        while (scaleField < 100) {
            mCurrentScaleValue = mCurrentScaleValue * 2;
            scaleField = mCurrentScaleValue / mScaleValue;
        }

        while (scaleField > 200) {
            // Halving can produce fractional distances, such as 2.5.
            mCurrentScaleValue = (float) (mCurrentScaleValue * 0.5);
            scaleField = mCurrentScaleValue / mScaleValue;
        }

        // 实际尺度
        int high = (int) (mCurrentScaleValue * 10);
        // high truncates after scaling by 10, but low truncates before it, so they differ only
        // when the tenths digit is nonzero. For 2.5, high is 25 and low is 20, giving "2.50米". For
        // 20, both are 200, giving "20米".
        int low = (int) mCurrentScaleValue * 10;

        if (high - low != 0) {
            mStrScale = String.format("%.2f米", mCurrentScaleValue);
        } else {
            mStrScale = String.format("%d米", (int) mCurrentScaleValue);
        }

        // This equals the final scaleField, the bar length in pixels.
        mCurrentScaleWidth = mCurrentScaleValue / mScaleValue;

        if (mCurrentScaleValue == 0 || mStrScale.length() < 1) {
            return;
        }

        // 绘制Scale
        float[] lines = new float[]{
                IndoorUtility.dipTopx(mContext, 10),
                IndoorUtility.dipTopx(mContext, 10),
                IndoorUtility.dipTopx(mContext, 10),
                IndoorUtility.dipTopx(mContext, 13),
                IndoorUtility.dipTopx(mContext, 10),
                IndoorUtility.dipTopx(mContext, 12.5F),
                IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                IndoorUtility.dipTopx(mContext, 12.5F),
                IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                IndoorUtility.dipTopx(mContext, 10),
                IndoorUtility.dipTopx(mContext, 10) + mCurrentScaleWidth,
                IndoorUtility.dipTopx(mContext, 13)};

        canvas.save();
        // The label's baseline sits at 10dp, starting 20dp from the left, above the bar.
        canvas.drawText(mStrScale, IndoorUtility.dipTopx(mContext, 20), IndoorUtility.dipTopx(mContext, 10), mPaint);
        // lines holds three segments as x0,y0,x1,y1 groups. They are a left tick at x 10dp from y
        // 10 to 13dp, the bar along y 12.5dp spanning mCurrentScaleWidth, and a right tick at the
        // bar's end.
        canvas.drawLines(lines, mPaint);
        canvas.restore();
    }
}
