/*
 * Opens the test building's map view, drives it through synthetic touch sequences and direct API
 * calls, and checks what gets selected and how the view's transform changes. Each test starts from
 * cleared storage, opens floor 0 and draws one frame so that screenPoint has a transform to work
 * with. Points are given in micro-degrees from the building centre and turned into pixels by
 * screenPoint, so assertions follow whatever transform the map currently has. Changes are read
 * back through the renderer's fields and the recorder's event list. In that list the first two
 * entries come before any tap, which is why the tests index from 2 and subtract 2.
 */
package com.autonavi.indoor2d.sdk;

import static com.autonavi.indoor2d.sdk.IndoorTestSupport.POI_ID;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;

import com.autonavi.indoor2d.sdk.IndoorTestSupport.MapView;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.render.IndoorRenderer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 4, 5 and 6: tap, move the map, convert coordinates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewGestureTest {
    /**
     * These are floats, so expected positions such as LON + 160e-6 carry rounding near 116 of
     * about 7.6e-6 per step; the 1e-5 tolerances below allow for that.
     */
    private static final float LON = 116.397f, LAT = 39.908f; // the building centre
    private MapView mView;
    private IndoorRenderer mRenderer;

    @Before
    public void setUp() throws Exception {
        IndoorTestSupport.resetStorage();
        mView = MapView.open(POI_ID, 0);
        mRenderer = mView.getIndoorRenderer();
        // The first frame sets up the matrix that screenPoint reads, so it must come before any
        // point conversion.
        mView.frame();
    }

    @After
    public void tearDown() {
        mView.close();
    }

    /**
     * Events are delivered in the given order, so a DOWN must come before its MOVEs and UP.
     */
    private void send(MotionEvent... events) {
        for (MotionEvent event : events) {
            mView.dispatchTouchEvent(event);
        }
    }

    /** A tap at a point given in micro-degrees from the building centre; what got selected. */
    private TIndoorObject tap(float x, float y) {
        // The result is the pixel where that offset is drawn under the current matrix, so a tap
        // lands on the same spot of the map after a pan, zoom or rotation.
        float[] pt = mView.screenPoint(x, y);
        send(touch(MotionEvent.ACTION_DOWN, pt[0], pt[1]), touch(MotionEvent.ACTION_UP, pt[0], pt[1]));
        // This advances the main looper's clock by 400 ms, well past the 100 ms gap that still
        // makes a double tap below. Delayed tap handling can then run before the selection is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return mView.getClickedPoiObj();
    }

    @Test
    public void aTapSelectsAShopOrAFacilityOrNothing() throws Exception {
        // A tap at (160, 60) falls inside shop S103. The asserted position is (160, 135), so the
        // selected object reports its own stored point and not the point that was tapped.
        TIndoorObject shop = tap(160, 60);
        assertEquals("新华书店", shop.mName);
        assertEquals("F1层", shop.mAddress);
        assertEquals("S103", shop.mStrID);
        assertEquals("S103_1_1", shop.mStrFID);
        assertEquals("P103", shop.mCid);
        assertTrue(shop.isFunc);
        assertEquals(LON + 160e-6, shop.mLongitude, 1e-5);
        assertEquals(LAT + 135e-6, shop.mLatitude, 1e-5);
        // Entry 2 is the first one after the two recorded before any tap, and this tap added it.
        assertEquals("[tap]", mView.recorder.events.subList(2, 3).toString());

        // (0, -150) is the lift, a facility rather than a shop, so isFunc is false.
        TIndoorObject pub = tap(0, -150);
        assertEquals("电梯", pub.mName);
        assertFalse(pub.isFunc);
        assertEquals("L1_1_2", pub.mStrFID);
        assertEquals("F1层优衣库附近", pub.mAddress); // the nearest named shop

        assertNull(tap(0, 400)); // outside the building
        assertEquals(3, mView.recorder.events.size() - 2);

        // In route-planning state a tap over the same shop selects nothing and adds no event, so
        // the count stays at three.
        mView.isRoutePlanState = true;
        assertNull(tap(160, 60));
        assertEquals(3, mView.recorder.events.size() - 2);
    }

    @Test
    public void dragPinchRotateAndDoubleTapMoveTheMap() throws Exception {
        float[] before = mView.screenPoint(0, 0);
        // A 60 px horizontal drag. The frame applies it, so the building centre must move 60 px
        // right and not at all vertically, within half a pixel.
        send(touch(MotionEvent.ACTION_DOWN, 200, 400), touch(MotionEvent.ACTION_MOVE, 260, 400));
        mView.frame();
        float[] after = mView.screenPoint(0, 0);
        assertEquals(before[0] + 60, after[0], 0.5);
        assertEquals(before[1], after[1], 0.5);
        assertTrue(mView.recorder.heard("drag"));
        // The UP is sent only after the checks, so the drag is still in progress while they run.
        send(touch(MotionEvent.ACTION_UP, 260, 400));

        float scale = mRenderer.mCurrentScale;
        // The pointer index is packed into the action's upper bits. With index 1 this gives
        // ACTION_POINTER_DOWN | 256, marking the second finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The fingers start 200 px apart (300 and 500) and end 600 px apart (100 and 700). The
        // test requires mCurrentScale to end at exactly half its old value, not at a third.
        send(touch(MotionEvent.ACTION_DOWN, 240, 300), touch(pointerDown, 240, 300, 240, 500),
                touch(MotionEvent.ACTION_MOVE, 240, 250, 240, 550), touch(MotionEvent.ACTION_MOVE, 240, 100, 240, 700),
                touch(pointerUp, 240, 100, 240, 700), touch(MotionEvent.ACTION_UP, 240, 100));
        assertEquals(scale / 2, mRenderer.mCurrentScale, 1e-4);
        // The two flags stay false because the pinch reached neither zoom limit; the button test
        // below shows which flag marks which limit.
        assertTrue(mView.recorder.heard("zoom false false"));

        // The fingers start level at (140, 400) and (340, 400), 100 px either side of (240, 400).
        // They move to the ends of a 100 px radius at 30 degrees, about (153.4, 350) and (326.6,
        // 450). The line between them turns 30 degrees with its length unchanged, so only the
        // rotation should change.
        double r = 100, a = Math.toRadians(30);
        float x0 = (float) (240 - r * Math.cos(a)), y0 = (float) (400 - r * Math.sin(a));
        float x1 = (float) (240 + r * Math.cos(a)), y1 = (float) (400 + r * Math.sin(a));
        send(touch(MotionEvent.ACTION_DOWN, 140, 400), touch(pointerDown, 140, 400, 340, 400),
                touch(MotionEvent.ACTION_MOVE, x0, y0, x1, y1), touch(pointerUp, x0, y0, x1, y1),
                touch(MotionEvent.ACTION_UP, x0, y0));
        assertEquals(30, mView.getCurrentRotateAngle(), 1e-3);

        scale = mRenderer.mCurrentScale;
        // Two taps at the same spot 100 ms apart count as a double tap and halve mCurrentScale,
        // the same change as the pinch.
        send(touch(MotionEvent.ACTION_DOWN, 240, 400), touch(MotionEvent.ACTION_UP, 240, 400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        send(touch(MotionEvent.ACTION_DOWN, 240, 400), touch(MotionEvent.ACTION_UP, 240, 400));
        assertEquals(scale / 2, mRenderer.mCurrentScale, 1e-4);
    }

    @Test
    public void aDragEndingOutsideTheBuildingGlidesBack() throws Exception {
        float[] before = mView.screenPoint(0, 0);
        // The first 60 px drag is drawn. The further 1000 px move to x = 1260 carries the building
        // out of view before the finger lifts.
        send(touch(MotionEvent.ACTION_DOWN, 200, 400), touch(MotionEvent.ACTION_MOVE, 260, 400));
        mView.frame();
        send(touch(MotionEvent.ACTION_MOVE, 1260, 400));
        mView.frame();
        send(touch(MotionEvent.ACTION_UP, 1260, 400));
        // Frames are drawn until the renderer's animation goes back to NOOP. The cap of 60 frames
        // turns an animation that never ends into a failed assertion rather than a hang.
        for (int i = 0; i < 60 && mRenderer.mEventType != IndoorRenderer.EventType.NOOP; i++) {
            mView.frame();
        }
        // After gliding back, the centre sits where the in-bounds part of the drag left it, 60 px
        // right of the start.
        assertEquals(before[0] + 60, mView.screenPoint(0, 0)[0], 0.5);
    }

    @Test
    public void zoomButtonsStopAtTheLimits() {
        // Zoom-in stops once the recorder hears the first flag set, and 40 presses is only a bound
        // on the loop.
        for (int i = 0; i < 40 && !mView.recorder.heard("zoom true false"); i++) {
            mView.mapZoomIn();
        }
        assertEquals(IndoorRenderer.MAX_SCALE, mRenderer.mCurrentScale, 0);
        for (int i = 0; i < 40 && !mView.recorder.heard("zoom false true"); i++) {
            mView.mapZoomOut();
        }
        assertEquals(mRenderer.mMinScale, mRenderer.mCurrentScale, 0);

        // Setting too large a value is clamped to mMinScale, the same value the zoom-out button
        // stops at, while 0.1 is kept exactly.
        mView.setMapScale(1000);
        assertEquals(mRenderer.mMinScale, mRenderer.mCurrentScale, 0);
        mView.setMapScale(0.1f);
        assertEquals(0.1f, mRenderer.mCurrentScale, 0);
    }

    @Test
    public void rotateResetAndCenterAPoint() throws Exception {
        float fullView = mRenderer.mCurrentScale;
        float[] centre = mView.screenPoint(0, 0);
        // Scale and rotation are set before one frame, and both must show in that frame.
        mView.setMapScale(fullView / 2);
        mView.setMapRotateAngle(45);
        mView.frame();
        assertEquals(360 - 45, mView.getCurrentMatrixAngle(), 0.01); // turned clockwise on screen
        assertEquals(fullView / 2, mView.getCurrentScaleAngle(), 0);

        // Resetting the orientation clears only the rotation, so the halved scale stays.
        mView.resetMapOrientation();
        mView.frame();
        assertEquals(0, mView.getCurrentMatrixAngle(), 0.01);
        assertEquals(fullView / 2, mView.getCurrentScaleAngle(), 0);

        // Resetting to default restores both the opening scale and the centre's opening pixel, and
        // it reports a zoom with neither limit flag.
        mView.resetMapToDefault();
        mView.frame();
        assertEquals(fullView, mView.getCurrentScaleAngle(), 1e-6);
        assertArrayEquals(centre, mView.screenPoint(0, 0), 0.5f);
        assertTrue(mView.recorder.heard("zoom false false"));

        // Canvas coordinates are micro-degree offsets times mXmetersPerDeg6 and mYmetersPerDeg6.
        // Centring this point must bring the screen position of offset (160, 135) to pixel (240,
        // 400).
        PointF shop = new PointF(160 * mRenderer.mXmetersPerDeg6, 135 * mRenderer.mYmetersPerDeg6);
        mView.movePointToViewCenter(shop, false);
        mView.frame();
        assertArrayEquals(new float[] {240, 400}, mView.screenPoint(160, 135), 0.5f);

        PointF pub = new PointF(0, -150 * mRenderer.mYmetersPerDeg6);
        // With animation on, the move takes several frames, drawn until the event type is NOOP
        // again.
        mView.movePointToViewCenter(pub, true);
        for (int i = 0; i < 60 && mRenderer.mEventType != IndoorRenderer.EventType.NOOP; i++) {
            mView.frame();
        }
        assertArrayEquals(new float[] {240, 400}, mView.screenPoint(0, -150), 0.5f);
    }

    @Test
    public void coordinatesConvertBothWays() {
        float[] screen = mView.screenPoint(160, 135);
        // Converting lon/lat to the screen must agree with screenPoint to half a pixel, and
        // converting back must recover the position to 1e-7 degrees.
        assertArrayEquals(screen, mView.convertLonlatToScreenPt(new double[] {LON + 160e-6, LAT + 135e-6}), 0.5f);
        double[] lonlat = mView.convertScreenPtToLonlat(screen);
        assertEquals(LON + 160e-6, lonlat[0], 1e-7);
        assertEquals(LAT + 135e-6, lonlat[1], 1e-7);

        // Screen to canvas and back must return the same pixel for any point, here (100, 700). The
        // canvas point under the shop's pixel must equal its offsets times the
        // metres-per-micro-degree factors.
        float[] canvas = mView.convertScreenPtToCanvasPt(new float[] {100, 700});
        assertArrayEquals(new float[] {100, 700}, mView.convertCanvasPtToScreenPt(canvas), 1e-3f);
        assertArrayEquals(new float[] {160 * mRenderer.mXmetersPerDeg6, 135 * mRenderer.mYmetersPerDeg6},
                mView.convertScreenPtToCanvasPt(screen), 1e-3f);
    }
}
