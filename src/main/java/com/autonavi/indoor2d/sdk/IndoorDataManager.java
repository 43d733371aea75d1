/*
 * Holds, as one shared instance, the indoor map state for the building being shown: its poi id,
 * version string, current building and floor, and floor list. Floor lookups read the current
 * building's parallel id, nona and name lists by position. The cache methods pass the held poi id
 * to IndoorCache to load, save or clear building and floor data. getNearestFloorId walks the
 * building's floor ids outward from the current floor to find the closest floor holding a search
 * result. Most floor and cache methods return null or do nothing until a building or poi id is
 * set.
 */
package com.autonavi.indoor2d.sdk;

import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.util.ArrayList;
import java.util.List;

/*数据管理类*/
public class IndoorDataManager {
    /**
     * Created lazily by getInstance; setNullDataManager drops it, so the next getInstance starts
     * again from defaults (floor id 1, version "0", nothing loaded).
     */
    private static IndoorDataManager dataManagerInstance = null;

    //获取单例实例
    public static IndoorDataManager getInstance() {
        if (dataManagerInstance == null){
            dataManagerInstance = new IndoorDataManager();
        }

        return dataManagerInstance;
    }
    
    public static void setNullDataManager(){
        dataManagerInstance = null;
    }

    private String mPoiId = null;
    private int mFloorId = 1;

    private String mVersion = "0";

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getVersion() {
        return mVersion;
    }

    public IndoorBuilding getCurrentBuilding() {
        return mCurrentBuilding;
    }

    public void setCurrentBuilding(IndoorBuilding building) {
        this.mCurrentBuilding = building;
    }

    public IndoorFloor getCurrentFloor() {
        return mCurrentFloor;
    }

    public void setCurrentFloor(IndoorFloor currentFloor) {
        this.mCurrentFloor = currentFloor;
    }

    private IndoorBuilding mCurrentBuilding;
    private IndoorFloor mCurrentFloor;
    public String getBuildingPoiId() {
        return mPoiId;
    }
    public void setBuildingPoiId(String poiId) {
        this.mPoiId = poiId;
    }

    public int getFloorId() {
        return mFloorId;
    }

    public void setFloorId(int floorId) {
        this.mFloorId = floorId;
    }

    private ArrayList<IndoorFloor> mFloorList;
    public void setFloorList (ArrayList<IndoorFloor> floorList){
        mFloorList = floorList;
    }
    public ArrayList<IndoorFloor> getFloorList() {
        return mFloorList;
    }

    /**
     * Returns the current building's own list, not a copy, so a caller's changes alter the
     * building; null when no building is set.
     */
    public List<Integer> getAllFloorIds() {
        if (mCurrentBuilding != null) {
            return mCurrentBuilding.mFloorIndexList;
        }
        return null;
    }
    public List<String> getAllFloorNonas(){
        if (mCurrentBuilding != null) {
            return mCurrentBuilding.mFloorNonaList;
        }
        return null;
    }
    public List<String> getAllFloorNames(){
        if (mCurrentBuilding != null) {
            return mCurrentBuilding.mFloorNameList;
        }
        return null;
    }
    
    /**
     * Builds labels from the ids alone, ignoring the building's name list; e.g. ids [-1, 1, 2]
     * give ["B1", "F1", "F2"].
     */
    public List<String> getFloorNames() {
        List<Integer> floorList = getAllFloorIds();
        if (floorList == null) {
            return null;
        }

        List<String> floorNames = new ArrayList<String>();
        for (int floorId : floorList) {
            floorNames.add(getFloorNameByFloorId(floorId));
        }
        return floorNames;
    }

    public String getFloorNameByFloorId(int floor) {
        String floorname = "";
        // Positive ids take F plus the number; zero and negatives take B with the sign dropped, so
        // 3 gives F3, -2 gives B2 and 0 gives B0.
        if (floor > 0) {
            floorname = "F" + floor;
        }
        else {
            floor = -floor;
            floorname = "B" + floor; 
        }
        return floorname;
    }

    /**
     * The id and nona lists are parallel: the nona at the position of the first matching id is
     * returned, or null if the id is absent or a list is missing; getFloorAliasByFloorId does the
     * same with the name list.
     */
    public String getFloorNonaByFloorId(int floorId) {
        if (mCurrentBuilding != null 
            && mCurrentBuilding.mFloorIndexList != null
            && mCurrentBuilding.mFloorNonaList != null) {
            List<Integer> floorIndexList = mCurrentBuilding.mFloorIndexList;
            List<String> floorNonaList = mCurrentBuilding.mFloorNonaList;
            for (int i=0; i<floorIndexList.size(); ++i) {
                 int currentFloorIndex = floorIndexList.get(i);
                 if (currentFloorIndex == floorId) {
                     return floorNonaList.get(i);
                 }
            }
        }
        return null;
    }
    public String getFloorAliasByFloorId(int floorId) {
        if (mCurrentBuilding != null
            && mCurrentBuilding.mFloorIndexList != null
            && mCurrentBuilding.mFloorNameList != null) {
            List<Integer> floorIndexList = mCurrentBuilding.mFloorIndexList;
            List<String> floorNameList = mCurrentBuilding.mFloorNameList;
            for (int i=0; i<floorIndexList.size(); ++i) {
                 int currentFloorIndex = floorIndexList.get(i);
                 if (currentFloorIndex == floorId) {
                     return floorNameList.get(i);
                 }
            }
        }
        return null;
    }

    
    /**
     * Null when no poi id is set, otherwise whatever IndoorCache reports as the latest cache for
     * it.
     */
    public String getIndoorCacheDir(){
        String name = null;
        if(!TextUtils.isEmpty(mPoiId)) {
            name = IndoorCache.getLatestCache(mPoiId);
        }
        return name;
   }
    
    /**
     * Loads only while no building is held; after that the held one is returned whatever poiId is
     * passed.
     */
    public IndoorBuilding getBuildingFromCache(String poiId) {
        if(mCurrentBuilding == null) {
            mCurrentBuilding = IndoorCache.loadBuilding(poiId);
        }
        return mCurrentBuilding;
    }
    
    /**
     * Reloads with the held poi id when no floor is held or its number differs from id, so
     * repeated calls for one floor reuse it.
     */
    public IndoorFloor getFloorFromCache(int id) {
        if(mCurrentFloor == null || (id != mCurrentFloor.mFloorNo)) {
            mCurrentFloor = IndoorCache.loadFloor(mPoiId, id);
        }
        return mCurrentFloor;
    }
    /**
     * This and the next two methods do nothing until a poi id is set, because the cache is keyed
     * by it.
     */
    public void saveBuildingToCache(IndoorBuilding building) {
        if(!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.saveBuilding(mPoiId, building);
        }
    }
    public void saveFloorToCache(IndoorFloor floor) {
        if(!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.saveFloor(mPoiId, floor);
        }
    }
    public void clearCurrentCache() {
        if(!TextUtils.isEmpty(mPoiId)) {
            IndoorCache.clearBuildingCache(mPoiId);
        }
    }
    
    // Searches outward from the current floor, alternating up and down, for a floor holding a result
    public int getNearestFloorId(final List<IndoorSearchResult> selectedList) {
        // Returns 0 for an empty list, a missing building, or when no floor holds a result.
        if (selectedList == null ||  selectedList.size() <= 0) {
            return 0;
        }
        
        List<Integer> lstAllFloor = getAllFloorIds();
        if (lstAllFloor == null) {
            return 0;
        }
        int floorCount = lstAllFloor.size();
        int currentIndex = 0;
        int selectFloorIndex = 0;
        int selectFloorId = 0;
        int floorLess = 0;
        int curFloorGreate = 0;
        int maxFloorCount = 0;
        // A current floor must be set; if its number is not in the list, the walk starts at
        // position 0.
        for (int i=0; i<floorCount; ++i) {
            int currentFloor = lstAllFloor.get(i);
            if (currentFloor == mCurrentFloor.mFloorNo) {
                currentIndex = i;
                break;
            }
        }
        boolean selectFloor = false;
        int index = 0;

        // floorLess and curFloorGreate count the floors below and above the current position;
        // maxFloorCount, the smaller, is how many steps can alternate before one side runs out.
        floorLess = currentIndex;
        curFloorGreate = floorCount - currentIndex - 1;
        maxFloorCount = floorLess > curFloorGreate ? curFloorGreate : floorLess;
        selectFloorIndex = currentIndex;
        while ((selectFloorIndex >= 0) && (selectFloorIndex < floorCount)) {
            selectFloorId = lstAllFloor.get(selectFloorIndex);
            for (IndoorSearchResult item : selectedList) {
                if (item.mFloor == selectFloorId) {
                    return selectFloorId;
                }
            }

            // At either end the walk steps away one position at a time: position 0 of 3 visits 0,
            // 1, 2, and position 2 of 3 visits 2, 1, 0.
            if (maxFloorCount == 0) {
                index++;
                if (maxFloorCount == curFloorGreate) {
                    selectFloorIndex = currentIndex - index;
                } else {
                    selectFloorIndex = currentIndex + index;
                }
                continue;
            }
            // Once the shorter side is used up, only the longer side is walked, one step further
            // each pass.
            if (index > maxFloorCount && !selectFloor) {
                if (maxFloorCount == curFloorGreate) {
                    selectFloorIndex = currentIndex - index ;
                } else {
                    selectFloorIndex = currentIndex + index ;
                }
                index++;
                continue;
            }
            // Alternates one step up, then the same step down; e.g. 5 floors from position 1 visit
            // 1, 2, 0, then 3, 4, until the position leaves the list.
            if (!selectFloor) {
                index++;
                selectFloor = true;
                selectFloorIndex = currentIndex + index;
                
            } else {
                selectFloor = false;
                selectFloorIndex = currentIndex - index;
                if (index == maxFloorCount) {
                    index++;
                }
            }
        }
        return 0;
    }

}
