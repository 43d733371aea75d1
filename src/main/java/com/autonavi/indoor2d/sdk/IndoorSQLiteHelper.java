/*
 * Keeps a per-building SQLite search index of named points of interest and queries it.
 * insertSearchData fills one table inside a single transaction, using the floors held by
 * IndoorDataManager or, failing that, floors loaded from IndoorCache, and then sends message 1000
 * to the handler. selectByKeywords and selectBySNDTType run substring LIKE queries on that table
 * and return rows ordered by floor. The database file sits in the building's cache directory, so
 * the poi id must be set before a helper is built. createTable must run on an open database before
 * rows are inserted.
 */
package com.autonavi.indoor2d.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.util.IndoorCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库类
 */
public class IndoorSQLiteHelper {
    private String mDBPath = "";
    private SQLiteDatabase mIndoorDB = null;
    private Handler mHandler;
    /**
     * One list reused by both queries: each call clears and refills it and returns the same
     * object, so results a caller holds change when another search runs.
     */
    private ArrayList<IndoorSearchResult> resultList = new ArrayList<IndoorSearchResult>();

    public void setHandler(Handler handler) {
    	this.mHandler = handler;
    }
    
    /**
     * The path is fixed here from the cache directory current at construction; choosing another
     * building later does not move this helper's database.
     */
    public IndoorSQLiteHelper() {
        mDBPath = IndoorDataManager.getInstance().getIndoorCacheDir()
                + "/" + DATABASE_NAME;
    }

    /**
     * Opens only when there is no handle or it was closed, so the insert and query methods can
     * call it first without reopening.
     */
    public void openOrCreateDatabase() {
        if (mIndoorDB == null || !mIndoorDB.isOpen()) {
            mIndoorDB = SQLiteDatabase.openOrCreateDatabase(mDBPath, null);
        }
    }

    /**
     * Uses mIndoorDB directly, so openOrCreateDatabase must already have run; IF NOT EXISTS lets
     * this run on every start without error.
     */
    public void createTable() {
        String create_table_sql = "CREATE TABLE IF NOT EXISTS indoor_poi_table(" +
        		"findid TEXT," +
        		"naviid TEXT," +
        		"brandid TEXT," +
        		"sndttype TEXT," +
        		"name TEXT," +
        		"address TEXT," +
        		"floorid INTEGER" +
        		");";
        mIndoorDB.execSQL(create_table_sql);
    }

    /**
     * Only checks that a file exists at the path, not that it holds the table.
     */
    public boolean isExistDBFile() {
        try {
            File file = new File(mDBPath);
            if (file != null && file.exists()) {
                return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * The in-memory floor list is used when non-empty; otherwise each floor id of the current
     * building is loaded from the cache with the held poi id.
     */
    public void insertSearchData() {
        openOrCreateDatabase();
        
        ArrayList<IndoorFloor> lstFloors = IndoorDataManager.getInstance().getFloorList();
        // All floors share one transaction: rows are committed only if setTransactionSuccessful is
        // reached, and endTransaction in finally rolls back otherwise.
        mIndoorDB.beginTransaction();
        try {
            if (lstFloors !=null && lstFloors.size() > 0) {
                for (IndoorFloor floor : lstFloors) {
                    insertFloorData(floor);
                }
            } else if (IndoorDataManager.getInstance().getAllFloorIds() != null) {
                // Without a current building there are no floor ids, and nothing is inserted.
                List<Integer> floorIds = IndoorDataManager.getInstance().getAllFloorIds();
                String poiid = IndoorDataManager.getInstance().getBuildingPoiId();
                for (int id : floorIds) {
                    IndoorFloor floor = IndoorCache.loadFloor(poiid, id);
                    insertFloorData(floor);
                }
            }

            mIndoorDB.setTransactionSuccessful();
        } finally {
            mIndoorDB.endTransaction();
        }
        // setHandler must have been called first; message 1000 tells the handler that the insert
        // has finished.
        mHandler.sendEmptyMessage(1000);
    }

    /**
     * Entries with a null or empty Chinese name are skipped. An exception stops this floor's
     * remaining rows and closes the database.
     */
    private void insertFloorData(IndoorFloor floor) {
        try {
            if (floor != null) {
                int len = floor.mIndoorfuncList.size();
                
                for (int i = 0; i < len; i++) {
                    IndoorFunc func = floor.mIndoorfuncList.get(i);
                    if (!TextUtils.isEmpty(func.mStrNameZn)) {
                        ContentValues cv = new ContentValues();
                        cv.put("findid", func.mStrFindID);
                        cv.put("naviid", func.mStrSourceID);
                        cv.put("brandid", func.mStrBrandIconID);
                        cv.put("sndttype", func.mStrSNDTType);
                        cv.put("name", func.mStrNameZn);
                        cv.put("address", func.mAddressInfo);
                        // Each row stores the floor number, which the queries order by and
                        // getNearestFloorId matches against.
                        cv.put("floorid", floor.mFloorNo);

                        mIndoorDB.insert(TABLE_NAME, null, cv);
                    }
                }
                len = floor.mIndoorPubList.size();
                for (int i = 0; i < len; i++) {
                	IndoorPub pub = floor.mIndoorPubList.get(i);
                    if (!TextUtils.isEmpty(pub.mStrNameZn)) {
                        ContentValues cv = new ContentValues();
                        cv.put("findid", pub.mStrFindID);
                        cv.put("naviid", pub.mStrSourceID);
                        // IndoorPub rows always store brand id "0".
                        cv.put("brandid", "0");
                        cv.put("sndttype", pub.mStrSNDTType);
                        cv.put("name", pub.mStrNameZn);
                        cv.put("address", pub.mAddressInfo);
                        cv.put("floorid", floor.mFloorNo);

                        mIndoorDB.insert(TABLE_NAME, null, cv);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeDB();
        }
    }
    

    public ArrayList<IndoorSearchResult> selectByKeywords(String keyword) {
        IndoorSearchResult search;
        Cursor cursor = null;
        
        openOrCreateDatabase();

        // A null or empty keyword leaves the list cleared, so the result is empty, never null.
        resultList.clear();
        if (keyword != null && keyword.length() > 0) {
        	// distinct drops rows that repeat on every column, such as a floor inserted twice.
        	String sql = "select distinct * from indoor_poi_table where name like ?" + " order by floorid";
            try {
                // The keyword is bound as a parameter and wrapped in %, so it matches anywhere in
                // the name; e.g. "cafe" becomes "%cafe%". A % or _ inside the keyword still acts
                // as a LIKE wildcard.
                cursor = mIndoorDB.rawQuery(sql, new String[] {"%" + keyword + "%"});
                while (cursor.moveToNext()) {
                    search = new IndoorSearchResult();

                    search.mFindId = cursor.getString(cursor.getColumnIndex("findid"));
                    search.mNaviId = cursor.getString(cursor.getColumnIndex("naviid"));
                    search.mBrandId = cursor.getString(cursor.getColumnIndex("brandid"));
                    search.mSndtType = cursor.getString(cursor.getColumnIndex("sndttype"));
                    search.mName = cursor.getString(cursor.getColumnIndex("name"));
                    search.mAddress = cursor.getString(cursor.getColumnIndex("address"));
                    search.mFloor = cursor.getInt(cursor.getColumnIndex("floorid"));
                    resultList.add(search);
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            	e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultList;
    }

    // Several types may be given separated by '|'; any of them matches
    public ArrayList<IndoorSearchResult> selectBySNDTType(String type) {
        IndoorSearchResult search;
        Cursor cursor = null;
        openOrCreateDatabase();
        
        resultList.clear();
        if (type != null && type.length() > 0) {
        	String sql = null;
        	String[] args = null;
        	// e.g. "a|b" builds "(sndttype like ?) or (sndttype like ?)" with args "%a%" and
        	// "%b%", so rows of either type are returned.
        	if (type.contains("|")) {
        		// split drops trailing empty pieces, but a leading or doubled '|' leaves an empty
        		// piece whose pattern "%%" matches every non-null type.
        		String [] typeInfo =  type.split("\\|");
        		args = new String[typeInfo.length];
        		StringBuffer typeBuffer = new StringBuffer();
        		for (int i=0; i<typeInfo.length; ++i) {
        			args[i] = "%" + typeInfo[i] + "%";
        			if (i == typeInfo.length -1) {
        				typeBuffer.append("(sndttype like ?)");
        			} else {
    	    			typeBuffer.append("(sndttype like ?)" + " or ");
        			}	        			
        		}    
    			sql = "select distinct * from indoor_poi_table where " + typeBuffer.toString();
        		sql += " order by floorid";
        	} else {
        		sql = "select distinct * from indoor_poi_table where sndttype like ?" + " order by floorid";
        		args = new String[] {"%" + type + "%"};
        	}

            // This query runs outside the try, so an error while preparing it reaches the caller
            // instead of being caught.
            cursor = mIndoorDB.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    search = new IndoorSearchResult();

                    search.mFindId = cursor.getString(cursor.getColumnIndex("findid"));
					search.mNaviId = cursor.getString(cursor.getColumnIndex("naviid"));
                    search.mBrandId = cursor.getString(cursor.getColumnIndex("brandid"));
                    search.mSndtType = cursor.getString(cursor.getColumnIndex("sndttype"));
                    search.mName = cursor.getString(cursor.getColumnIndex("name"));
                    search.mAddress = cursor.getString(cursor.getColumnIndex("address"));
                    search.mFloor = cursor.getInt(cursor.getColumnIndex("floorid"));
                    resultList.add(search);
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultList;
    }

    public boolean isOpenDB() {
        return mIndoorDB != null && mIndoorDB.isOpen();
    }

    /**
     * Closing only an open handle makes repeated calls harmless; openOrCreateDatabase reopens it
     * on the next use.
     */
    public void closeDB() {
        if (mIndoorDB != null && mIndoorDB.isOpen()) {
            mIndoorDB.close();
        }
    }
    public static final String DATABASE_NAME = "search.db";
    public static final int VERSION = 1;
    
    public static final String TABLE_NAME = "indoor_poi_table";
}
