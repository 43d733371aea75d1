/*
 * Draws frames of the test building off screen and reads back pixel colours to check which
 * stylesheet fill, icon, text or overlay ended up at a given map point. Helpers turn micro-degree
 * offsets into pixels through screenPoint. They take expected colours from IndoorStylesheet and
 * from the centre pixel of asset icons, and they count dark pixels to detect drawn text. The
 * Overlay and RecordingCanvas classes record the calls they receive, so tests can check drawing
 * order, tap routing, floor-switch and render-ready notices, and what the compass and scale
 * widgets draw. Each test opens the view on floor 0 from cleared storage and closes it afterwards.
 */
package com.autonavi.indoor2d.sdk;

import static com.autonavi.indoor2d.sdk.IndoorTestSupport.POI_ID;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.touch;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.view.MotionEvent;

import com.autonavi.indoor2d.sdk.IndoorTestSupport.MapView;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.render.IndoorRenderObj;
import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.util.AssetsManager;
import com.autonavi.indoor2d.sdk.util.IndoorCache;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorOverLayerImp;
import com.autonavi.indoor2d.sdk.view.IndoorScaleWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2, 3, 8, 9, 11, 13 and 14: what the render thread draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewRenderTest {
    private MapView mView;

    @Before
    public void setUp() throws Exception {
        IndoorTestSupport.resetStorage();
        // No frame is drawn here, so each test draws its own before reading pixels.
        mView = MapView.open(POI_ID, 0);
    }

    @After
    public void tearDown() {
        mView.close();
    }

    /** The frame's colour at a point given in micro-degrees from the building centre, moved by dx px. */
    private static int pixel(Bitmap frame, MapView view, float x, float y, int dx) {
        float[] pt = view.screenPoint(x, y);
        // The pixel coordinates are truncated to whole pixels.
        return frame.getPixel((int) pt[0] + dx, (int) pt[1]);
    }

    private static int fill(int styleType) {
        // The stylesheet is keyed by TYPE ordinal, and the fill of that entry is the colour
        // expected inside shops of that type.
        return IndoorStylesheet.mMapStylesheet.get(styleType).mSurfaceColor;
    }

    private static int iconColor(String name) {
        Bitmap icon = AssetsManager.getPubImageFromAssetsFile(name);
        // The icon's centre pixel serves as its colour signature. It is compared with the frame
        // pixel at the facility's position.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /**
     * Counts pixels whose red channel is below 0x80 in a square from center - radius up to center
     * + radius, exclusive. A radius of 20 covers 40 × 40 = 1600 pixels.
     */
    private static int countDark(Bitmap frame, float[] center, int radius) {
        int dark = 0;
        for (int x = (int) center[0] - radius; x < center[0] + radius; x++) {
            for (int y = (int) center[1] - radius; y < center[1] + radius; y++) {
                if (Color.red(frame.getPixel(x, y)) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void aFrameShowsTheFloorShopsNamesAndFacilities() throws Exception {
        Bitmap frame = mView.frame();
        // (300, -230) is open floor outside any shop, so it shows the FLOOR fill.
        assertEquals(fill(IndoorStylesheet.TYPE.FLOOR.ordinal()), pixel(frame, mView, 300, -230, 0));
        assertEquals(fill(IndoorStylesheet.TYPE.CATERING.ordinal()), pixel(frame, mView, -540, 40, 0)); // 050100
        assertEquals(fill(IndoorStylesheet.TYPE.PRECINCT.ordinal()), pixel(frame, mView, -260, 40, 0)); // 060100
        assertEquals(fill(IndoorStylesheet.TYPE.EDUCATION.ordinal()), pixel(frame, mView, 40, 40, 0)); // 140100
        assertEquals(fill(IndoorStylesheet.TYPE.EMPTY.ordinal()), pixel(frame, mView, 340, 40, 0)); // 400
        // A shop's name is drawn around its centre, so more than 20 dark pixels must appear near
        // (160, 135). The empty shop at (440, 135) has no name and must show none.
        assertTrue("the name 新华书店", countDark(frame, mView.screenPoint(160, 135), 20) > 20);
        assertEquals("nameless empty shop", 0, countDark(frame, mView.screenPoint(440, 135), 20));
        assertEquals(iconColor("0.png"), pixel(frame, mView, 0, -150, 0)); // lift: no icon of its own
        assertEquals(iconColor("0.png"), pixel(frame, mView, -400, -150, 0)); // escalator
    }

    @Test
    public void switchFloorLoadsItFromTheCacheAndTellsTheAppAndOverlays() throws Exception {
        // The transparent overlay draws nothing and only records the floors it is told about.
        Overlay overlay = new Overlay(Color.TRANSPARENT);
        mView.addOverLayerImp(overlay, false);
        mView.switchFloor(2);
        // await blocks until the recorder hears that text, so the floor is fully switched before
        // it is checked.
        mView.await("switchFloorEnd 2");
        assertEquals(2, mView.getCurrentFloor().mFloorNo);
        assertEquals("海底捞火锅", mView.getCurrentFloor().mIndoorfuncList.get(0).mStrNameZn);
        // Exactly one switchFloorEnd notice reached the overlay, carrying floor 2.
        assertEquals("[2]", overlay.floors.toString());
        Bitmap frame = mView.frame();
        assertEquals(fill(IndoorStylesheet.TYPE.MEDICAL.ordinal()), pixel(frame, mView, -160, 40, 0)); // 090200
    }

    @Test
    public void eachPartOfAShapeIsInItsPathOnce() {
        // A bare floor with two triangles, at x = 0 and x = 10. With factors of 1 and 1 the path
        // keeps the raw coordinates.
        IndoorFloor floor = new IndoorFloor();
        for (float x : new float[] {0, 10}) {
            floor.mGeometryList.add(new ArrayList<Point2dFloat>(Arrays.asList(new Point2dFloat(x, 0),
                    new Point2dFloat(x + 5, 0), new Point2dFloat(x + 5, 5))));
        }
        IndoorRenderObj obj = new IndoorRenderObj(floor, new IndoorStylesheet(mView.getContext(), "indoor/legend_shop.txt"));
        obj.generatePathWithXmetersPerDeg6(1, 1);
        PathMeasure measure = new PathMeasure(obj.mTheshapePath, false);
        // The count starts at 1 because PathMeasure already stands on the first contour, and
        // nextContour only moves to the next one. Two triangles drawn once each give exactly 2.
        int contours = 1;
        while (measure.nextContour()) {
            contours++;
        }
        assertEquals(2, contours);
    }

    @Test
    public void aSelectedFacilityTypeIsHighlightedAndNeverHidden() throws Exception {
        // the toilet at 60 stands so close to the lift at 0 that its icon gives way
        int beside = 10;
        // Before any type is selected, the point 10 px beside the toilet shows plain floor.
        assertEquals(fill(IndoorStylesheet.TYPE.FLOOR.ordinal()), pixel(mView.frame(), mView, 60, -150, beside));
        // After this type is selected, its icon appears beside the toilet even next to the lift.
        // The lift's icon still shows at (0, -150), so neither hides the other.
        mView.getIndoorRenderer().setSelectedPubType("200300");
        Bitmap frame = mView.frame();
        assertEquals(iconColor("88888.png"), pixel(frame, mView, 60, -150, beside));
        assertEquals(iconColor("0.png"), pixel(frame, mView, 0, -150, 0));
    }

    @Test
    public void aThematicModelRestylesShopsAndShowsItsPointsAndLines() throws Exception {
        int floor = fill(IndoorStylesheet.TYPE.FLOOR.ordinal());
        Bitmap frame = mView.frame();
        // Before a model is chosen, the area around (160, -100) has no dark ink and (-250, -60)
        // shows the floor fill.
        assertEquals(0, countDark(frame, mView.screenPoint(160, -100), 12));
        assertEquals(floor, pixel(frame, mView, -250, -60, 0));

        // Choosing model 0 restyles S101, leaves the PRECINCT shop alone, draws a marker whose
        // dark tip sits 35 px above the model point, and draws a line through (-250, -60). More
        // than 200 dark pixels are required in a 24 × 24 box of 576.
        mView.setModelIndex(0);
        frame = mView.frame();
        assertEquals(fill(IndoorStylesheet.TYPE.STAY.ordinal()), pixel(frame, mView, -540, 40, 0)); // S101's style 6
        assertEquals(fill(IndoorStylesheet.TYPE.PRECINCT.ordinal()), pixel(frame, mView, -260, 40, 0));
        float[] point = mView.screenPoint(160, -100);
        assertTrue("the tip above the model point",
                countDark(frame, new float[] {point[0], point[1] - 35}, 12) > 200);
        assertNotEquals("the model line", floor, pixel(frame, mView, -250, -60, 0));
    }

    @Test
    public void aBrandIconIsFetchedCachedAndDrawnInPlaceOfTheName() throws Exception {
        final int purple = 0xff8e24aa;
        // The brand icon arrives asynchronously, so frames are drawn and polled until the shop
        // point shows its purple. frame() declares InterruptedException, which this lambda cannot
        // throw, so it is rethrown as an AssertionError.
        waitFor(() -> {
            try {
                return pixel(mView.frame(), mView, -140, 135, 0) == purple;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Once drawn, the icon is in the cache, and requesting it again returns a bitmap that is
        // purple at (10, 10).
        assertNotNull(IndoorCache.getBrandIconFromCache("B1001"));
        Bitmap icon = IndoorCache.requestBrandIcon("B1001");
        assertEquals(purple, icon.getPixel(10, 10));
    }

    @Test
    public void overlaysDrawEveryFrameInOrder() throws Exception {
        // Each overlay paints the whole canvas with drawColor, so pixel (5, 5) shows whichever
        // overlay drew last.
        Overlay red = new Overlay(Color.RED);
        Overlay blue = new Overlay(Color.BLUE);
        mView.addOverLayerImp(red, false);
        mView.addOverLayerImp(blue, true);
        assertEquals(Color.BLUE, mView.frame().getPixel(5, 5));
        // Adding red again makes it draw after blue. One removal later is enough to take red out
        // entirely.
        mView.addOverLayerImp(red, false);
        assertEquals(Color.RED, mView.frame().getPixel(5, 5));
        // Blue's draw count must keep rising, proving that overlays are drawn on every frame and
        // not only when the list changes.
        int drawn = blue.draws;
        mView.removeOverLayerImp(red, true);
        assertEquals(Color.BLUE, mView.frame().getPixel(5, 5));
        assertTrue(blue.draws > drawn);
        mView.removeAllOverLayer();
        // With no overlays left, (5, 5) shows the map's white background.
        assertEquals(Color.WHITE, mView.frame().getPixel(5, 5));
    }

    @Test
    public void overlaysTakeTapsTopmostFirstAndHearRenderReady() throws Exception {
        Overlay below = new Overlay(Color.TRANSPARENT);
        Overlay top = new Overlay(Color.TRANSPARENT);
        mView.addOverLayerImp(below, false);
        mView.addOverLayerImp(top, false);
        mView.frame(); // the map's hit test uses what the last frame drew
        float[] shop = mView.screenPoint(160, 60);
        // The topmost overlay is asked first. When it claims the tap, the one below never sees it,
        // nothing is selected and no tap event is recorded.
        top.takesTaps = true;
        tap(shop);
        assertEquals(1, top.taps);
        assertEquals(0, below.taps);
        assertNull(mView.getClickedPoiObj());
        assertFalse(mView.recorder.heard("tap"));
        // When the top overlay declines, the tap passes down to the lower overlay and then to the
        // map, which selects the shop under it.
        top.takesTaps = false;
        tap(shop);
        assertEquals(1, below.taps);
        assertEquals("新华书店", mView.getClickedPoiObj().mName);
        assertTrue(mView.recorder.heard("tap"));

        mView.requestIndoorData(mView.getContext(), POI_ID, 0); // from the cache
        // Both the load from the cache and the download after clearing it send renderReady, so
        // each overlay's count reaches 2.
        waitFor(() -> top.ready == 1);
        IndoorCache.clearBuildingCache(POI_ID);
        mView.requestIndoorData(mView.getContext(), POI_ID, 0); // downloaded again
        waitFor(() -> top.ready == 2);
        assertEquals(2, below.ready);
    }

    /**
     * Idling 400 ms after the UP lets delayed tap handling reach the overlays and the selection
     * before the asserts.
     */
    private void tap(float[] pt) {
        mView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, pt[0], pt[1]));
        mView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, pt[0], pt[1]));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void theCompassTurnsWithTheMapAndTheScaleBarShowsARoundDistance() throws Exception {
        IndoorCompassWidget compass = new IndoorCompassWidget(mView.getContext(), null);
        compass.setIndoorCompassResource(android.R.drawable.ic_menu_compass, mView);
        IndoorScaleWidget scale = new IndoorScaleWidget(mView.getContext(), null);
        scale.setIndoorMapView(mView);
        mView.setIndoorCompassWidget(compass);
        mView.setIndoorScaleWidget(scale);
        // The widgets are attached before the rotation and the frame, so both read the new state
        // when they draw.
        mView.setMapRotateAngle(30);
        mView.frame();

        RecordingCanvas canvas = new RecordingCanvas();
        compass.draw(canvas);
        // The compass rotates the canvas exactly once, by the map's 30 degrees.
        assertEquals("[30.0]", canvas.rotations.toString());
        scale.draw(canvas);
        assertTrue(canvas.text, canvas.text.matches("\\d+米"));
        // drawLines takes four floats per segment, so lines[0] is the bar's first x and lines[6]
        // is the end x of its second segment. The bar must be 100 to 200 px long.
        float bar = canvas.lines[6] - canvas.lines[0];
        assertTrue(bar >= 100 && bar <= 200);
        // The label divided by mCurrentScale must equal the bar length, so mCurrentScale is metres
        // per pixel. For example, a label of 20 at a scale of 0.125 gives 160 px.
        assertEquals(Integer.parseInt(canvas.text.replace("米", "")) / mView.getIndoorRenderer().mCurrentScale, bar, 0.01);
    }

    /** An overlay that fills the top-left corner, takes taps when told, and writes down what it hears. */
    static class Overlay implements IndoorOverLayerImp {
        final List<Integer> floors = new ArrayList<Integer>();
        final int color;
        /**
         * These counts are bumped from map callbacks while the test thread polls them in waitFor,
         * so they are volatile.
         */
        volatile int draws, ready;
        int taps;
        boolean takesTaps;

        Overlay(int color) {
            this.color = color;
        }

        @Override public void renderReady() { ready++; }
        @Override public void switchFloorEnd(int floorType) { floors.add(floorType); }
        /**
         * Returning true claims the tap and stops it from going further down.
         */
        @Override public boolean onSingleTap(float x, float y) { taps++; return takesTaps; }

        @Override public void drawOverLayer(Canvas canvas) {
            draws++;
            // A transparent overlay skips drawing so the map stays visible under it.
            if (color != Color.TRANSPARENT) {
                canvas.drawColor(color);
            }
        }
    }

    /**
     * The canvas is backed by a 480 × 100 bitmap. Only the rotation is passed on to it. Text and
     * lines are recorded instead of drawn, keeping just the last call.
     */
    static class RecordingCanvas extends Canvas {
        final List<Float> rotations = new ArrayList<Float>();
        String text;
        float[] lines;

        RecordingCanvas() {
            super(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888));
        }

        @Override public void rotate(float degrees) {
            rotations.add(degrees);
            super.rotate(degrees);
        }

        @Override public void drawText(String string, float x, float y, Paint paint) {
            text = string;
        }

        @Override public void drawLines(float[] pts, Paint paint) {
            lines = pts;
        }
    }
}
