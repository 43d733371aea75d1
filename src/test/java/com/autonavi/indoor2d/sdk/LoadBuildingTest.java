/*
 * Drives whole loads against the local Python server: the example Activity loading and caching a
 * building, a repeat request served from the cache, a failed request falling back to a cached
 * building, error codes delivered to the app's callback, a truncated reply, the fields parsed from
 * the reply, floor lists and resource release. Most tests open a MapView, wait for recorder events
 * or status text, then read IndoorDataManager and the view. resetStorage runs first, so no
 * building is current when a test begins.
 */
package com.autonavi.indoor2d.sdk;

import static com.autonavi.indoor2d.sdk.IndoorTestSupport.POI_ID;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.stubUrl;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.indoor2d.sdk.IndoorTestSupport.MapView;
import com.autonavi.indoor2d.sdk.example.IndoorMapActivity;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.request.IndoorDataRequest;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1, 15 and 16: load a building (parsed as the server sent it), its floor lists, release. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadBuildingTest {

    @Before
    public void setUp() {
        IndoorTestSupport.resetStorage();
    }

    /** The README's example Activity, pointed at the stand-in server; its status line. */
    private static TextView startExample() throws Exception {
        // IndoorMapActivity takes the server address from the server_url extra; the status line is
        // the fourth child of the root layout, so this depends on that layout order.
        Intent intent = new Intent().putExtra("server_url", stubUrl());
        IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) layout.getChildAt(3);
    }

    @Test
    public void exampleLoadsTheDefaultFloorAndCachesEveryFloor() throws Exception {
        final TextView status = startExample();
        // The request is asynchronous, so right after setup the status still reads loading.
        assertEquals("loading", status.getText().toString());
        waitFor(() -> "loaded".equals(status.getText().toString()));

        IndoorDataManager manager = IndoorDataManager.getInstance();
        IndoorBuilding building = manager.getCurrentBuilding();
        assertEquals("示例广场", building.mStrNameZn);
        assertEquals(3, building.mVersion);
        assertEquals(1, manager.getCurrentFloor().mFloorNo);
        assertEquals("F1", manager.getCurrentFloor().mFloorNona);
        // The folder is named by POI id, building version 3 and SDK_VERSION; besides the building
        // file there is one file per floor id -1, 1 and 2, so all floors are cached although only
        // floor 1 was shown.
        String cache = IndoorCache.getLatestCache(POI_ID);
        assertTrue(cache.endsWith(POI_ID + "_3_" + IndoorCache.SDK_VERSION));
        for (String file : new String[] {"building", "-1", "1", "2"}) {
            assertTrue(file, new File(cache, file).isFile());
        }
    }

    @Test
    public void askingAgainWithTheCachedVersionLoadsFromTheCache() throws Exception {
        MapView.open(POI_ID, 0);
        // Dropping the in-memory building makes the second view request again, this time with
        // version 3 already on disk.
        IndoorDataManager.setNullDataManager();

        MapView again = MapView.start(stubUrl(), POI_ID, 2);
        again.await("loadingEnd true");
        assertEquals("3", IndoorDataManager.getInstance().getVersion());
        assertEquals("示例广场", again.getCurrentBuilding().mStrNameZn);
        // Floor 2 was asked for, and its three shops come with it.
        assertEquals(2, again.getCurrentFloorId());
        assertEquals(3, again.getCurrentFloor().mIndoorfuncList.size());
    }

    @Test
    public void aFailedRequestShowsTheCachedBuildingAskedFor() throws Exception {
        // A loaded view is opened first so it has a surface and callback; then a building B9 with
        // a 200-unit square outline and one empty floor is written to the cache.
        MapView view = MapView.open(POI_ID, 0);
        ArrayList<Point2dFloat> square = new ArrayList<Point2dFloat>(Arrays.asList(new Point2dFloat(-100, -100),
                new Point2dFloat(100, -100), new Point2dFloat(100, 100), new Point2dFloat(-100, 100)));
        IndoorBuilding cached = new IndoorBuilding();
        cached.mStrAutonaviPID = "B9";
        cached.mStrNameZn = "甲楼";
        cached.mGeometryList.add(square);
        IndoorCache.saveBuilding("B9", cached);
        IndoorFloor floor = new IndoorFloor();
        floor.mFloorNo = 1;
        floor.mGeometryList.add(square);
        IndoorCache.saveFloor("B9", floor);

        // Earlier events are cleared so the await matches this request's loadingEnd, not the one
        // from open.
        view.recorder.events.clear();
        view.requestIndoorData(view.getContext(), "B9", 1); // unknown to the server, so read from the cache
        view.await("loadingEnd true");
        assertEquals("甲楼", view.getCurrentBuilding().mStrNameZn);
        // The cached floor had no shops, so an empty shop list shows the floor came from the
        // cache.
        assertEquals(0, view.getCurrentFloor().mIndoorfuncList.size());
        view.close();
    }

    @Test
    public void errorsReachTheApp() throws Exception {
        // An unknown POI id is reported as 700, and a base URL with an extra missing/ segment as
        // 10012.
        MapView.start(stubUrl(), "B000NOPE", 0).await("error 700");
        MapView.start(stubUrl() + "missing/", POI_ID, 0).await("error 10012");
        // Opening and closing a ServerSocket on port 0 leaves a port nothing listens on, so the
        // connection is refused and 10016 is expected.
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        MapView.start(closed, POI_ID, 0).await("error 10016");
    }

    @Test
    public void aReplyCutShortIsAParseError() throws Exception {
        // Fetches the raw reply for the known building straight from the server, outside the SDK.
        InputStream in = new URL(stubUrl() + "ws/mapapi/indoor_maps/?poiid=" + POI_ID).openStream();
        byte[] reply = in.readAllBytes();
        in.close();
        // The view serves only as a callback here; its own request for an unknown id has already
        // ended in error 700.
        MapView view = MapView.start(stubUrl(), "B000NOPE", 0);
        view.await("error 700");
        IndoorDataRequest request = new IndoorDataRequest(stubUrl());
        request.setIndoorDataCallBack(view);
        // Dropping the last 9 bytes cuts the reply short; parsing it on this thread with the view
        // as callback reports 10018.
        request.OnResponseDataParse(Arrays.copyOf(reply, reply.length - 9));
        view.await("error 10018");
    }

    @Test
    public void theBuildingAndItsFloorsHoldWhatTheServerSent() throws Exception {
        MapView view = MapView.open(POI_ID, 0);
        IndoorBuilding building = view.getCurrentBuilding();
        assertEquals(POI_ID, building.mStrAutonaviPID);
        assertEquals("Sample Plaza", building.mStrNameEn);
        assertEquals(60100, building.mAutoNaviType);
        assertEquals(116.397f, building.mLon, 0);
        assertEquals(1, building.mDefaultFloorIndex);
        assertTrue(building.isCanRouting);
        // Outline coordinates keep the server's values; the first point's x is -580.
        assertEquals(-580, building.mGeometryList.get(0).get(0).x, 0);
        assertEquals("05 餐饮", building.mShopCategory.get(0).getClassfyType() + " "
                + building.mShopCategory.get(0).getClassfyName());
        assertEquals("20", building.mPubCategory.get(1).getClassfyType());
        assertEquals(Arrays.asList("优惠"), building.mModeNameList);

        IndoorFloor floor = view.getCurrentFloor();
        IndoorFunc shop = floor.mIndoorfuncList.get(0);
        assertEquals("星巴克咖啡 50100 050100 P101", shop.mStrNameZn + " " + shop.mTypeCode + " "
                + shop.mStrSNDTType + " " + shop.mStrAutonaviPID);
        assertEquals("B1001", floor.mIndoorfuncList.get(1).mStrBrandIconID);
        assertEquals(-560, shop.mGeometryList.get(0).get(0).x, 0);
        assertEquals(250, shop.mGeometryList.get(0).get(3).y, 0);
        float mx = view.getIndoorRenderer().mXmetersPerDeg6, my = view.getIndoorRenderer().mYmetersPerDeg6;
        // With the width 260 and height 230 asserted below, the outline spans x -560 to -300 and y
        // 20 to 250, so the centre is (-430, 135).
        assertEquals(-430, shop.mLabelCenter.x, 0.01); // the outline's box centre
        assertEquals(135, shop.mLabelCenter.y, 0.01);
        // Width and height are the box sides scaled by the renderer's meters-per-micro-degree
        // factors, and mMaxRadius is half the smaller of the two.
        assertEquals(260 * mx, shop.mLabelMaxWidth, 0.01);
        assertEquals(230 * my, shop.mLabelMaxHeight, 0.01);
        assertEquals(Math.min(260 * mx, 230 * my) / 2, shop.mMaxRadius, 0.01);
        assertEquals("8折 6 0", shop.mRenderModeList.get(0).mPriceInfo + " "
                + shop.mRenderModeList.get(0).mStyleType + " " + shop.mRenderModeList.get(0).mModeIndex);

        // Facilities come first and the connection last, so the escalator sits at index 2.
        assertEquals(3, floor.mIndoorPubList.size()); // two facilities, one connection
        IndoorPub escalator = floor.mIndoorPubList.get(2);
        assertEquals("扶梯 150600 E1_1_2", escalator.mStrNameZn + " " + escalator.mTypeCode + " " + escalator.mStrFindID);
        assertEquals(-150, escalator.mGeometryList.get(0).get(0).y, 0);
        assertEquals(1, floor.mGeometryList.size());

        IndoorModel model = floor.mModelList.get(0);
        IndoorModelPoint point = model.mModelPointList.get(0);
        // The point model links to floor 2; its x prints as 160.0 because geometry is stored as
        // float.
        assertEquals("满减 M1 2 160.0", point.mStrNote + " " + point.mStrSourceID + " " + point.mToFloor + " "
                + point.mGeometryList.get(0).get(0).x);
        IndoorModelLine line = model.mModelLineList.get(0);
        // The line model carries both a name and a note, style 7 and a three-point path.
        assertEquals("路线 导购路线 7 3", line.mStrNameZn + " " + line.mStrNote + " " + line.mStyleType + " "
                + line.mGeometryList.get(0).size());
        view.close();
    }

    @Test
    public void floorListsAndNames() throws Exception {
        MapView view = MapView.open(POI_ID, 0);
        // Aliases, internal names and ids line up by index: -1 is B1, 1 is 1F or F1, 2 is 2F or
        // F2.
        assertEquals(Arrays.asList("B1", "1F", "2F"), view.getFloorsAlias());
        assertEquals(Arrays.asList(-1, 1, 2), view.getAllFloorIds());
        IndoorDataManager manager = IndoorDataManager.getInstance();
        assertEquals(Arrays.asList("B1", "F1", "F2"), manager.getFloorNames());
        assertEquals("F2", manager.getFloorNonaByFloorId(2));
        assertEquals("B1", manager.getFloorAliasByFloorId(-1));
        // A floor id the building lacks gives null rather than an exception.
        assertNull(manager.getFloorAliasByFloorId(3));
        assertEquals("B1", manager.getFloorNameByFloorId(-1));
        view.close();
    }

    @Test
    public void releaseDropsTheDataAndANewRequestWorks() throws Exception {
        MapView view = MapView.open(POI_ID, 0);
        // destroyResource forgets the view's building id but leaves the view able to request
        // again, here landing on floor 2.
        view.destroyResource();
        assertNull(view.getBuildingPoiid());
        view.recorder.events.clear();
        view.requestIndoorData(view.getContext(), POI_ID, 2);
        view.await("loadingEnd true");
        assertEquals(2, view.getCurrentFloorId());

        // destroyIndoorResource goes further: the manager's building and the view's renderer are
        // both gone.
        view.destroyIndoorResource();
        assertNull(IndoorDataManager.getInstance().getCurrentBuilding());
        assertNull(view.getIndoorRenderer());
        // A fresh view loads again after the full release, and the manager's floor ids are back.
        MapView.open(POI_ID, 0).close();
        assertArrayEquals(new Object[] {-1, 1, 2}, IndoorDataManager.getInstance().getAllFloorIds().toArray());
    }
}
