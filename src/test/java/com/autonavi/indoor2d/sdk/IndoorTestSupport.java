/*
 * Shared test helpers built around one local HTTP server, a Python script started once per JVM
 * whose address stubUrl caches. Tests call MapView.start or MapView.open, which wire an
 * IndoorMapView to a Recorder callback and a BitmapHolder surface and ask for a building; they
 * then poll with waitFor or await, which pumps Robolectric's main looper while the request thread
 * works, and read finished frames from the holder. touch builds multi-pointer MotionEvents for
 * gesture tests, and resetStorage puts storage and the data manager into a known state.
 */
package com.autonavi.indoor2d.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.autonavi.indoor2d.sdk.request.IndoorServer;
import com.autonavi.indoor2d.sdk.view.IndoorCallBack;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helpers: the stand-in server, a map view drawn into bitmaps, and an app's callback. */
public class IndoorTestSupport {
    /**
     * Building id the tests request from the local server and expect it to know.
     */
    public static final String POI_ID = "B000IND001";
    /**
     * Base URL of the running server, null until the first call and then shared by every test in
     * the JVM; the synchronized getter keeps a second process from being started.
     */
    private static String sStubUrl;

    /** Starts stubs/indoor_server.py once on a free port; its base URL. */
    public static synchronized String stubUrl() throws Exception {
        if (sStubUrl == null) {
            // Port 0 lets the script take a free port; stderr is merged into stdout so one stream
            // carries whatever the script prints first.
            final Process process = new ProcessBuilder("python3", "stubs/indoor_server.py", "--port", "0")
                    .redirectErrorStream(true).start();
            // The hook kills the server when the JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            sStubUrl = "http://" + line.substring(line.lastIndexOf(' ') + 1) + "/";
        }
        return sStubUrl;
    }

    /** Caches land in Robolectric's external storage; no building is current. */
    public static void resetStorage() {
        // A mounted state makes the folder helpers use the external storage directory instead of
        // the fixed fallback path; clearing the data manager drops any building a previous test
        // made current.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IndoorDataManager.setNullDataManager();
    }

    /** Runs the main looper until the condition holds (the request thread answers meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds of real time; each round advances the main looper by 10 ms so
        // posted callbacks run, then sleeps 10 ms so other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static MotionEvent touch(int action, float... xy) {
        // xy holds x,y pairs, so four values make two pointers; an odd trailing value is dropped
        // by the integer division, and pointer ids equal their index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now; the remaining arguments give meta state, buttons,
        // device, edge flags, source and flags as 0 and both precisions as 1.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** An app's IndoorCallBack that writes down what it hears. */
    public static class Recorder implements IndoorCallBack {
        /**
         * Events in arrival order as strings such as loadingEnd true or error 700; tests clear
         * this list directly between requests so await sees only new events.
         */
        public final List<String> events = new ArrayList<String>();

        /**
         * heard and add lock the recorder because callbacks may arrive on a thread other than the
         * polling test thread.
         */
        public synchronized boolean heard(String event) {
            return events.contains(event);
        }

        private synchronized void add(String event) {
            events.add(event);
        }

        @Override public void loadingStart() { add("loadingStart"); }
        @Override public void loadingEnd(boolean success) { add("loadingEnd " + success); }
        @Override public void switchFloorEnd(int curFloor) { add("switchFloorEnd " + curFloor); }
        @Override public void onSingleClickTap(MotionEvent event) { add("tap"); }
        @Override public void onActionUpEvent(MotionEvent event) { add("drag"); }
        @Override public void onChangedZoomState(boolean zoomIn, boolean zoomOut) { add("zoom " + zoomIn + " " + zoomOut); }
        @Override public void onRetErrorTips(int errorMsgID) { add("error " + errorMsgID); }
    }

    /** A surface whose frames are bitmaps; each posted frame becomes the front one. */
    public static class BitmapHolder implements SurfaceHolder {
        /**
         * Guards the front bitmap and frame count, which the drawing thread writes and the test
         * thread reads.
         */
        private final Object mLock = new Object();
        private final int mWidth, mHeight;
        private Bitmap mBack, mFront;
        private int mFrames;

        BitmapHolder(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int frames() {
            synchronized (mLock) {
                return mFrames;
            }
        }

        public Bitmap front() {
            synchronized (mLock) {
                return mFront;
            }
        }

        @Override public Canvas lockCanvas() {
            // Each frame gets a fresh bitmap, so a front bitmap already handed to a test is never
            // drawn over.
            mBack = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            return new Canvas(mBack);
        }

        /**
         * The dirty rectangle is ignored; every frame covers the whole bitmap.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

        @Override public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (mLock) {
                // Posting publishes the back bitmap and counts the frame in one locked step, so
                // frames() and front() always agree.
                mFront = mBack;
                mFrames++;
            }
        }

        /**
         * Callbacks are not stored, so surface events never reach the view by themselves;
         * MapView.start calls surfaceCreated and surfaceChanged itself.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, mWidth, mHeight); }
        @Override public Surface getSurface() { return null; }
    }

    /** IndoorMapView on a bitmap surface, shown in an Activity, its render thread running. */
    public static class MapView extends IndoorMapView {
        /**
         * Size of the bitmap surface, also passed to surfaceChanged, so layout and frames both use
         * 480 by 800.
         */
        public static final int WIDTH = 480, HEIGHT = 800;
        public final Recorder recorder = new Recorder();
        private BitmapHolder mBitmapHolder;

        public MapView(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            // Created lazily so every call returns the same holder, including any call made while
            // the superclass constructor runs.
            if (mBitmapHolder == null) {
                mBitmapHolder = new BitmapHolder(WIDTH, HEIGHT);
            }
            return mBitmapHolder;
        }

        /** A view as an app lays it out, its surface created, asking the server for a building. */
        public static MapView start(String serverUrl, String poiId, int floorId) throws Exception {
            // The Activity is taken through its full start-up so the view gets a real window when
            // set as content.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MapView view = new MapView(activity);
            activity.setContentView(view);
            // Callback and server URL are set before the request so loadingStart and any error are
            // recorded; the icon URL is a static field and stays set for later tests.
            view.setIndoorCallBack(view.recorder);
            view.setServerURL(serverUrl);
            IndoorServer.mRequestIconURL = stubUrl() + "icons";
            // Surface callbacks are invoked by hand in created-then-changed order, giving the view
            // its 480 by 800 size before data is requested.
            view.surfaceCreated(view.getHolder());
            view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
            view.requestIndoorData(activity, poiId, floorId);
            return view;
        }

        /** The stand-in's building, loaded. */
        public static MapView open(String poiId, int floorId) throws Exception {
            // Waits for a successful load; a failed one shows up as a timeout from waitFor.
            MapView view = start(stubUrl(), poiId, floorId);
            view.await("loadingEnd true");
            return view;
        }

        public void await(String event) throws InterruptedException {
            waitFor(() -> recorder.heard(event));
        }

        /** The next frame drawn wholly after this call. */
        public Bitmap frame() throws InterruptedException {
            // Two refreshes and two new frames are awaited because a frame already being drawn
            // when this is called finishes first and counts once; the second is then drawn wholly
            // after the call.
            final int frames = mBitmapHolder.frames();
            refreshIndoorMap();
            refreshIndoorMap();
            waitFor(() -> mBitmapHolder.frames() >= frames + 2);
            return mBitmapHolder.front();
        }

        /** Screen point of a point given in micro-degrees from the building centre. */
        public float[] screenPoint(float x, float y) {
            // The renderer's meters-per-micro-degree factors turn the offsets into canvas units
            // before the view converts them to screen pixels.
            return convertCanvasPtToScreenPt(new float[] {x * getIndoorRenderer().mXmetersPerDeg6,
                    y * getIndoorRenderer().mYmetersPerDeg6});
        }

        public void close() {
            // Tells the view its surface is gone, as the platform would when a window closes.
            surfaceDestroyed(getHolder());
        }
    }
}
