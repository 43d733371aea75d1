/*
 * Builds the offline search database from the floors loaded by opening the building, then checks
 * keyword and type search, the nearest floor, find-id lookup and selection driven by search. setUp
 * must set the handler before inserting, and it runs open, create and insert in that order. The
 * insertion reports message 1000 through the handler, and setUp waits for it before any test
 * queries. Results are rendered by names as "floor name;" entries, so one string comparison checks
 * both the content and the order.
 */
package com.autonavi.indoor2d.sdk;

import static com.autonavi.indoor2d.sdk.IndoorTestSupport.POI_ID;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.indoor2d.sdk.IndoorTestSupport.MapView;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: offline search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    private MapView mView;
    private IndoorSQLiteHelper mHelper;

    @Before
    public void setUp() throws Exception {
        IndoorTestSupport.resetStorage();
        mView = MapView.open(POI_ID, 0);
        // The handler runs on the main looper and only collects message codes, which waitFor
        // polls.
        final List<Integer> messages = new ArrayList<Integer>();
        mHelper = new IndoorSQLiteHelper();
        mHelper.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        mHelper.openOrCreateDatabase();
        mHelper.createTable();
        mHelper.insertSearchData();
        // This waits for message 1000, which is taken as the end of the insertion, so every test
        // sees a filled table.
        waitFor(() -> messages.contains(1000));
    }

    @After
    public void tearDown() {
        // The database is closed before the view.
        mHelper.closeDB();
        mView.close();
    }

    /**
     * Each result becomes "floor name;", and an empty list gives "".
     */
    private static String names(List<IndoorSearchResult> results) {
        StringBuilder text = new StringBuilder();
        for (IndoorSearchResult result : results) {
            text.append(result.mFloor).append(' ').append(result.mName).append(';');
        }
        return text.toString();
    }

    @Test
    public void searchByKeywordAndTypeOrderedByFloor() {
        List<IndoorSearchResult> coffee = mHelper.selectByKeywords("咖啡");
        // Matches are sorted by floor, so -1 comes before 1.
        assertEquals("-1 咖啡小站;1 星巴克咖啡;", names(coffee));
        assertEquals("S001_-1_1", coffee.get(0).mFindId);
        assertEquals("S001", coffee.get(0).mNaviId);
        assertEquals("050200", coffee.get(0).mSndtType);
        assertEquals("B1层", coffee.get(0).mAddress);
        // With the view on floor 0, floors -1 and 1 are equally near, and 1 is returned.
        assertEquals(1, mView.getNearestFloorId(coffee));

        assertEquals("-1 电梯;1 电梯;2 电梯;", names(mHelper.selectBySNDTType("150500")));
        // A "|" joins two types, and results of either type are returned.
        List<IndoorSearchResult> both = mHelper.selectBySNDTType("060400|090200");
        assertEquals("-1 华联超市;2 屈臣氏;", names(both));
        assertEquals("the floor above is tried first", 2, mView.getNearestFloorId(both));
        assertEquals("", names(mHelper.selectByKeywords("")));
    }

    @Test
    public void anEntryWithoutANameIsSkippedAndTheRestOfItsFloorIsStored() {
        // A nameless entry is put first and a named one last on the first loaded floor. Inserting
        // again must skip the nameless one without dropping the named entry after it.
        IndoorFloor floor = IndoorDataManager.getInstance().getFloorList().get(0);
        IndoorFunc nameless = new IndoorFunc();
        nameless.mStrNameZn = null;
        IndoorFunc named = new IndoorFunc();
        named.mStrNameZn = "报刊亭";
        floor.mIndoorfuncList.add(0, nameless);
        floor.mIndoorfuncList.add(named);
        mHelper.insertSearchData();
        assertEquals(floor.mFloorNo + " 报刊亭;", names(mHelper.selectByKeywords("报刊亭")));
    }

    @Test
    public void theNearestFloorAndTheObjectOfAFindId() {
        // From floor 2, coffee on floors -1 and 1 gives 1, the nearer one. From -1, hot pot only
        // on floor 2 gives 2. No match gives 0.
        mView.switchFloor(2);
        assertEquals(1, mView.getNearestFloorId(mHelper.selectByKeywords("咖啡")));
        mView.switchFloor(-1);
        assertEquals(2, mView.getNearestFloorId(mHelper.selectByKeywords("火锅")));
        assertEquals(0, mView.getNearestFloorId(mHelper.selectByKeywords("没有")));

        assertEquals("屈臣氏", mView.getObjectByFindId("S202_2_1").mName);
        assertEquals("卫生间", mView.getObjectByFindId("T2_2_2").mName);
    }

    @Test
    public void aSearchedShopIsSelectedAndHighlightedWhenItsFloorLoads() throws Exception {
        Bitmap before = mView.frame(); // screenPoint uses the matrix that a frame has drawn with
        float[] corner = mView.screenPoint(-260, 40);
        int plain = before.getPixel((int) corner[0], (int) corner[1]);
        // The loaded data is dropped and the search id is set before the request, so loading floor
        // 1 selects P102 as soon as its floor arrives.
        mView.destroyResource();
        mView.setSearchPoiId("P102");
        mView.requestIndoorData(mView.getContext(), POI_ID, 1);
        // The check waits for four recorder events, which marks the end of the reload.
        waitFor(() -> mView.recorder.events.size() == 4);
        assertEquals("优衣库", mView.getSearchPoiObj().mName);
        assertEquals("优衣库", mView.getClickedPoiObj().mName);
        Bitmap frame = mView.frame();
        // The sampled corner showed the PRECINCT fill before. After the selection the same pixel
        // must differ, showing the highlight.
        assertEquals(IndoorStylesheet.mMapStylesheet.get(IndoorStylesheet.TYPE.PRECINCT.ordinal()).mSurfaceColor, plain);
        assertNotEquals(plain, frame.getPixel((int) corner[0], (int) corner[1]));
        assertTrue(mView.recorder.heard("loadingEnd true"));
    }
}
