/*
 * Round-trips buildings and floors through IndoorCache, which keeps one folder per building under
 * the public cache folder, named by building id, version and IndoorCache.SDK_VERSION. saveBuilding
 * and saveFloor write into that folder, loadBuilding and loadFloor read from the newest one, and
 * the clear methods remove search files or the whole building. Each test starts from resetStorage,
 * so caches land in Robolectric's external storage and no building is current. The last test
 * serializes an IndoorBuilding with Java object streams, which needs its category and geometry
 * types to be serializable.
 */
package com.autonavi.indoor2d.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.indoor2d.sdk.binary.v3.ClassfyInfo;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorModelPolygon;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.RenderMode;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.util.AsFolders;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class IndoorCacheTest {

    @Before
    public void setUp() {
        IndoorTestSupport.resetStorage();
    }

    /**
     * Puts one entry into every list of the building, so each list, the category and the geometry
     * can be checked after a round trip; the version decides the folder name.
     */
    private static IndoorBuilding building(String pid, int version) {
        IndoorBuilding building = new IndoorBuilding();
        building.mStrAutonaviPID = pid;
        building.mVersion = version;
        building.mStrNameZn = "甲楼";
        building.mLat = 39.5;
        building.isCanRouting = true;
        building.mFloorIndexList.add(1);
        building.mFloorNonaList.add("F1");
        building.mFloorNameList.add("1F");
        building.mShopCategory.add(new ClassfyInfo("05", "餐饮"));
        building.mModeNameList.add("优惠");
        building.mGeometryList.add(new ArrayList<Point2dFloat>(Arrays.asList(new Point2dFloat(1, 2), new Point2dFloat(3, 4))));
        return building;
    }

    /**
     * Names of cache folders beginning with B9; the prefix would also match B90, so it is only
     * used in tests that never save such an id.
     */
    private static String[] folders() {
        return new File(AsFolders.getPublicCacheFolder()).list((dir, name) -> name.startsWith("B9"));
    }

    @Test
    public void savesAndLoadsABuildingAndItsFloors() {
        IndoorCache.saveBuilding("B9", building("B9", 2));
        IndoorFloor floor = new IndoorFloor();
        floor.mFloorNo = 1;
        IndoorFunc func = new IndoorFunc();
        func.mStrNameZn = "乙店";
        // Nothing here assigns func.mStyleType, yet the loaded func reports 2, distinct from the 6
        // its render mode keeps.
        func.setTypeCode("050100");
        func.mLabelCenter.x = 7;
        func.mGeometryList.add(new ArrayList<Point2dFloat>(Arrays.asList(new Point2dFloat(5, 6))));
        RenderMode mode = new RenderMode();
        mode.mModeIndex = 0;
        mode.mStyleType = 6;
        mode.mPriceInfo = "8折";
        func.mRenderModeList.add(mode);
        floor.mIndoorfuncList.add(func);
        IndoorPub pub = new IndoorPub();
        pub.mStrSNDTType = "150500";
        floor.mIndoorPubList.add(pub);
        IndoorModel model = new IndoorModel();
        IndoorModelPoint point = new IndoorModelPoint();
        point.mStrNote = "满减";
        point.mToFloor = 2;
        model.mModelPointList.add(point);
        IndoorModelLine line = new IndoorModelLine();
        line.mStrNote = "路线";
        model.mModelLineList.add(line);
        model.mModelPolygonList.add(new IndoorModelPolygon()); // no note given
        floor.mModelList.add(model);
        // Floors are stored per floor number; a floor number never saved, such as 5 below, loads
        // as null.
        IndoorCache.saveFloor("B9", floor);

        IndoorBuilding building = IndoorCache.loadBuilding("B9");
        assertEquals("甲楼", building.mStrNameZn);
        assertEquals(2, building.mVersion);
        assertEquals(39.5, building.mLat, 0);
        assertTrue(building.isCanRouting);
        assertEquals("[1] [F1] [1F] [优惠]", building.mFloorIndexList + " " + building.mFloorNonaList + " "
                + building.mFloorNameList + " " + building.mModeNameList);
        assertEquals("餐饮", building.mShopCategory.get(0).getClassfyName());
        // Geometry keeps point order: the second point of the first outline still has x 3.
        assertEquals(3, building.mGeometryList.get(0).get(1).x, 0);

        IndoorFloor loaded = IndoorCache.loadFloor("B9", 1);
        IndoorFunc loadedFunc = loaded.mIndoorfuncList.get(0);
        assertEquals("乙店", loadedFunc.mStrNameZn);
        assertEquals(2, loadedFunc.mStyleType);
        assertEquals(7, loadedFunc.mLabelCenter.x, 0);
        assertEquals("8折", loadedFunc.mRenderModeList.get(0).mPriceInfo);
        assertEquals("150500", loaded.mIndoorPubList.get(0).mStrSNDTType);
        assertEquals("满减", loaded.mModelList.get(0).mModelPointList.get(0).mStrNote);
        assertEquals(2, loaded.mModelList.get(0).mModelPointList.get(0).mToFloor);
        assertEquals("路线", loaded.mModelList.get(0).mModelLineList.get(0).mStrNote);
        // The polygon saved without a note comes back with an empty note, not null.
        assertEquals("", loaded.mModelList.get(0).mModelPolygonList.get(0).mStrNote);
        assertNull(IndoorCache.loadFloor("B9", 5));
    }

    @Test
    public void keepsOnlyTheNewestVersionAndClears() throws Exception {
        // Saving version 2 removes the version 1 folder, leaving a single folder named B9_2_
        // followed by SDK_VERSION.
        IndoorCache.saveBuilding("B9", building("B9", 1));
        IndoorCache.saveBuilding("B9", building("B9", 2));
        assertEquals("[B9_2_" + IndoorCache.SDK_VERSION + "]", Arrays.toString(folders()));

        // getLatestCache gives the path of the newest folder; the search files are placed there
        // beside the building file.
        String cache = IndoorCache.getLatestCache("B9");
        new File(cache, "search_a").createNewFile();
        new File(cache, "search_b").createNewFile();
        // With keyword a, search_b is deleted while search_a and building stay, so only search
        // files for other keywords are removed.
        IndoorCache.clearSearchCache("B9", "a");
        String[] files = new File(cache).list();
        Arrays.sort(files);
        assertEquals("[building, search_a]", Arrays.toString(files));

        // Clearing the building removes its folder entirely, after which loading finds nothing and
        // returns null.
        IndoorCache.clearBuildingCache("B9");
        assertEquals(0, folders().length);
        assertNull(IndoorCache.loadBuilding("B9"));
    }

    /**
     * B90 starts with B9, so matching folder names by prefix would mix the two; each id reaches
     * only its own folder, and saving B9 leaves B90's version 5 intact.
     */
    @Test
    public void anIdThatStartsAnotherIdIsADifferentBuilding() {
        IndoorCache.saveBuilding("B90", building("B90", 5));
        assertNull(IndoorCache.loadBuilding("B9"));
        IndoorCache.saveBuilding("B9", building("B9", 2));
        assertEquals(5, IndoorCache.loadBuilding("B90").mVersion);
        assertEquals(2, IndoorCache.loadBuilding("B9").mVersion);
    }

    @Test
    public void aBuildingSerializesWithItsCategoriesAndGeometry() throws Exception {
        // Serializes in memory through object streams, with no cache involved, so the ClassfyInfo
        // list and Point2dFloat outlines must survive plain Java serialization.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(building("B9", 2));
        IndoorBuilding copy = (IndoorBuilding) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("餐饮", copy.mShopCategory.get(0).getClassfyName());
        assertEquals(4, copy.mGeometryList.get(0).get(1).y, 0);
    }
}
