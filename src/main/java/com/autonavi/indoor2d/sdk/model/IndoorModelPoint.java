/*
 * A map point that carries a note and a from/to floor pair, and can draw that note as a
 * speech-bubble bitmap. fromCacheFile and toCacheFile call the base method first and then read or
 * write mToFloor and mStrNote, so the order of reads must match the order of writes. mFromFloor is
 * not in the cache stream. generateTips compares mFromFloor with mToFloor to decide whether the
 * bubble gets a side chevron.
 */
package com.autonavi.indoor2d.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndoorModelPoint extends IndoorObject {

    private static final long serialVersionUID = 1L;

    public int mFromFloor;
    public int mToFloor;

    public String mStrNote = "";

    public IndoorModelPoint() {
        super();
        // Replaces the base NONE render type, so cached model points render on the model-point
        // layer as point geometry.
        mRenderType = RenderGeoDef.MODELPOINT;
        mStrNote = "";
        mGeoType = RenderGeoDef.POINT;
    }

    @Override
    public void fromCacheFile(DataInputStream in) throws IOException {
        super.fromCacheFile(in);
        mToFloor = in.readInt();
        mStrNote = in.readUTF();
    }

    @Override
    public void toCacheFile(DataOutputStream out) throws IOException {
        super.toCacheFile(out);
        out.writeInt(mToFloor);
        out.writeUTF(mStrNote);
    }

    /**
     * Measures the note at 13 dip and estimates a layout of six Chinese-character widths per line,
     * counting two Latin letters as one character. It then draws a translucent black rounded
     * bubble with a downward pointer, the note centred in white, and a right-hand chevron when the
     * floors differ. Each call returns a new ARGB_8888 bitmap.
     */
    public Bitmap generateTips(Context context) {

        boolean isHasArrow = false;

        if (mFromFloor != mToFloor) {
            isHasArrow = true;
        }

        Rect bound = new Rect();

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(5);

        textPaint.setTextSize(IndoorUtility.dipTopx(context, 13));
        textPaint.getTextBounds(mStrNote, 0, mStrNote.length(), bound);

        // 作文本分行
        char[] c = mStrNote.toCharArray();
        // Only ASCII letters count as half-width. Digits, punctuation and CJK characters all count
        // as one full character.
        int otherCount = 0;
        int ABCcount = 0;
        for (int i = 0; i < c.length; i++) {
            if ((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 'a' && c[i] <= 'z')) {
                ABCcount++;
            } else {
                otherCount++;
            }
        }

        // 按每行六个字算
        int wordcount = 6 * 2;
        int needwidth = 0;
        int needHeight = 0;

        // 两个字母按一个汉字宽度计
        int realWidth = otherCount + ABCcount / 2 + ABCcount % 2;

        // realWidth above rounds letters up in pairs: "ABC" gives 0 + 3/2 + 3%2 = 2 character
        // widths. The glyph width measured here is the unit, so fixwidth is six of them, for
        // example 6 × 40 = 240 px.
        Rect chineseBound = getAChineseBound(textPaint);

        // 按每行6个汉字算
        int fixwidth = chineseBound.width() * (wordcount / 2);

        // needwidth is replaced in every branch below. needHeight keeps this single-line height
        // only when line stays 0.
        needwidth = bound.width();
        needHeight = bound.height();

        // 按每行画六个汉字算，算几行
        int line = bound.width() / fixwidth;
        // line comes from pixel width while residue comes from character count. With a 240 px
        // fixwidth, eight CJK characters measuring 320 px give line = 1 and residue = 8 − 6 = 2.
        int residue = realWidth - (wordcount / 2) * line;

        // 按照上面计算的行数和最后一行字数来决定新行宽度和高度
        if (residue >= 1 && residue <= 2) {
            // Continuing that example: 240 + 40 × 2 + 15 = 335 px wide, and line stays 1.
            needwidth = fixwidth + chineseBound.width() * residue + 15;
        } else if (residue == 0) {
            // The note fills whole lines exactly, so the measured width plus a small margin is
            // enough.
            needwidth = bound.width() + 5;
        } else {
            // 只有一行时强制为两行
            if (line == 1)
                line = 2;
            // This branch takes residue above 2 and negative residue. Ten characters at 400 px
            // give line = 1 and residue = 4, so line becomes 2 and width is seven glyphs (280 px).
            // Three characters at 120 px give line = 0, so the width is still 280 and the height
            // stays one line.
            needwidth = fixwidth + chineseBound.width();
        }

        if (line != 0) {
            // 每行多留1像素
            needHeight = (bound.height() + 1) * line;
        }

        // 生成图片
        int paddingWidth = 15;

        int paddingHeight = 15;
        // arrowHeight reserves space below the bubble for the pointer triangle. arrowroom widens
        // the bubble by 15 px for the chevron.
        int arrowHeight = 20; // arrow long
        int arrowroom = 0;
        if (isHasArrow) {
            arrowroom = 15;
        }

        int width = paddingWidth + paddingWidth + needwidth + arrowroom;
        int height = paddingHeight + paddingHeight + needHeight + arrowHeight;

        Bitmap pxBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas pxCanvas = new Canvas(pxBitmap);

        // 背景
        pxCanvas.save();
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = width;
        // The bubble stops arrowHeight above the bitmap bottom, and the pointer fills that gap.
        rectF.bottom = height - arrowHeight;

        float rx = 8;
        float ry = 8;

        textPaint.setColor(Color.BLACK);
        // One paint is reused for the background, pointer, text and chevron, so colour and alpha
        // must be set before each group of draws.
        textPaint.setAlpha(160);

        pxCanvas.drawRoundRect(rectF, rx, ry, textPaint);

        // The pointer base spans 0.7 × arrowHeight on each side of the centre (±14 px for 20), and
        // its apex is at the bottom centre.
        float x1 = width / 2 - 0.7f * arrowHeight;
        float y1 = (height - arrowHeight);

        float x2 = width / 2;
        float y2 = height;

        float x3 = width / 2 + 0.7f * arrowHeight;
        float y3 = (height - arrowHeight);

        // 画一个三角形
        Path path = new Path();
        path.moveTo(x1, y1);// 此点为多边形的起点
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close(); // 使这些点构成封闭的多边形

        // 指针
        pxCanvas.drawPath(path, textPaint);

        // set Text
        textPaint.setColor(Color.WHITE);
        // Switches to opaque white for the text and the chevron.
        textPaint.setAlpha(255);

        // The layout wraps at needwidth with centred lines, so the width chosen above decides
        // where the note breaks.
        StaticLayout nl = new StaticLayout(mStrNote, textPaint, needwidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);

        // The text is inset by the full horizontal padding but only 0.45 of the vertical padding.
        pxCanvas.translate(paddingWidth, paddingHeight * 0.45f);

        nl.draw(pxCanvas);

        if (isHasArrow) {
            float angle = 90f;
            // tan(90/360·π) = tan(π/4) = 1, so sideLong is one sixth of the bubble height; a 60 px
            // bubble gives height2 = 20 and sideLong = 10. The positions come from rectF but are
            // drawn after the translate, so they shift by the padding offset.
            float sideLong = (float) ((rectF.height() / 3) / (2 * Math.tan(angle / 360 * Math.PI)));
            float height2 = rectF.height() / 3;
            float cx = rectF.right - 35;
            float cy = rectF.bottom - rectF.height() / 2 - 7;

            float l1x = cx - sideLong / 2;
            float l1y = cy - height2 / 2;

            float l2x = cx + sideLong / 2;
            float l2y = cy;

            textPaint.setStrokeWidth(3);

            pxCanvas.drawLine(l1x, l1y, l2x, l2y, textPaint);

            l1x = cx - sideLong / 2;
            l1y = cy + height2 / 2;

            // The two strokes meet near (l2x, l2y) to form a right-pointing chevron, with the
            // second stroke starting one pixel higher.
            pxCanvas.drawLine(l2x, l2y - 1, l1x, l1y, textPaint);
        }

        pxCanvas.restore();

        return pxBitmap;
    }

    /**
     * Bounds of one CJK glyph at the paint's current text size, so the size must be set before
     * this is called.
     */
    private Rect getAChineseBound(Paint paint) {
        Rect bound = new Rect();
        String s = "汉";
        paint.getTextBounds(s, 0, 1, bound);
        return bound;
    }
}
