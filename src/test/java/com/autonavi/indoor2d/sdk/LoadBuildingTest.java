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
import com.autonavi.indoor2d.sdk.request.IndoorDataCallBack;
import com.autonavi.indoor2d.sdk.request.IndoorDataRequest;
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

/** Jobs 1, 15 and 16: load a building, its floor lists, release. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadBuildingTest {

    @Before
    public void setUp() {
        IndoorTestSupport.resetStorage();
    }

    /** The README's example Activity, pointed at the stand-in server; its status line. */
    private static TextView startExample() throws Exception {
        Intent intent = new Intent().putExtra("server_url", stubUrl());
        IndoorMapActivity activity = Robolectric.buildActivity(IndoorMapActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) layout.getChildAt(3);
    }

    @Test
    public void exampleLoadsTheDefaultFloorAndCachesEveryFloor() throws Exception {
        final TextView status = startExample();
        assertEquals("loading", status.getText().toString());
        waitFor(() -> "loaded".equals(status.getText().toString()));

        IndoorDataManager manager = IndoorDataManager.getInstance();
        IndoorBuilding building = manager.getCurrentBuilding();
        assertEquals("示例广场", building.mStrNameZn);
        assertEquals(3, building.mVersion);
        assertEquals(1, manager.getCurrentFloor().mFloorNo);
        assertEquals("F1", manager.getCurrentFloor().mFloorNona);
        String cache = IndoorCache.getLatestCache(POI_ID);
        assertTrue(cache.endsWith(POI_ID + "_3_" + IndoorCache.SDK_VERSION));
        for (String file : new String[] {"building", "-1", "1", "2"}) {
            assertTrue(file, new File(cache, file).isFile());
        }
    }

    @Test
    public void askingAgainWithTheCachedVersionLoadsFromTheCache() throws Exception {
        MapView.open(POI_ID, 0);
        IndoorDataManager.setNullDataManager();

        MapView again = MapView.start(stubUrl(), POI_ID, 2);
        again.await("loadingEnd true");
        assertEquals("3", IndoorDataManager.getInstance().getVersion());
        assertEquals("示例广场", again.getCurrentBuilding().mStrNameZn);
        assertEquals(2, again.getCurrentFloorId());
        assertEquals(3, again.getCurrentFloor().mIndoorfuncList.size());
    }

    @Test
    public void errorsReachTheApp() throws Exception {
        MapView.start(stubUrl(), "B000NOPE", 0).await("error 700");
        MapView.start(stubUrl() + "missing/", POI_ID, 0).await("error 10012");
        ServerSocket socket = new ServerSocket(0);
        String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        MapView.start(closed, POI_ID, 0).await("error 10016");
    }

    @Test
    public void aReplyCutShortIsAParseError() throws Exception {
        InputStream in = new URL(stubUrl() + "ws/mapapi/indoor_maps/?poiid=" + POI_ID).openStream();
        byte[] reply = in.readAllBytes();
        in.close();
        final int[] error = {0};
        IndoorDataRequest request = new IndoorDataRequest(stubUrl());
        request.setIndoorDataCallBack(new IndoorDataCallBack() {
            @Override public void onReadyParseData() { }
            @Override public void onFinishParseBuild(IndoorBuilding oBuilding) { }
            @Override public void onFinishParseFloor(ArrayList<IndoorFloor> itemList) { }
            @Override public void onRetErrorCode(int iError) { error[0] = iError; }
        });
        request.OnResponseDataParse(Arrays.copyOf(reply, reply.length - 9));
        assertEquals(10018, error[0]);
    }

    @Test
    public void floorListsAndNames() throws Exception {
        MapView view = MapView.open(POI_ID, 0);
        assertEquals(Arrays.asList("B1", "1F", "2F"), view.getFloorsAlias());
        assertEquals(Arrays.asList(-1, 1, 2), view.getAllFloorIds());
        IndoorDataManager manager = IndoorDataManager.getInstance();
        assertEquals(Arrays.asList("B1", "F1", "F2"), manager.getFloorNames());
        assertEquals("F2", manager.getFloorNonaByFloorId(2));
        assertEquals("B1", manager.getFloorAliasByFloorId(-1));
        assertNull(manager.getFloorAliasByFloorId(3));
        assertEquals("B1", manager.getFloorNameByFloorId(-1));
        view.close();
    }

    @Test
    public void releaseDropsTheDataAndANewRequestWorks() throws Exception {
        MapView view = MapView.open(POI_ID, 0);
        view.destroyResource();
        assertNull(view.getBuildingPoiid());
        view.recorder.events.clear();
        view.requestIndoorData(view.getContext(), POI_ID, 2);
        view.await("loadingEnd true");
        assertEquals(2, view.getCurrentFloorId());

        view.destroyIndoorResource();
        assertNull(IndoorDataManager.getInstance().getCurrentBuilding());
        assertNull(view.getIndoorRenderer());
        MapView.open(POI_ID, 0).close();
        assertArrayEquals(new Object[] {-1, 1, 2}, IndoorDataManager.getInstance().getAllFloorIds().toArray());
    }
}
