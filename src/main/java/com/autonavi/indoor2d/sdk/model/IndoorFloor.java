/*
 * Models one floor of a building: its number, its source code string, and three child lists of
 * POIs, public facilities and models. Caching writes the parent IndoorObject record and the floor
 * number, then each list as an int count followed by the child's own record, which the child
 * writes or reads itself. Lookups scan the POI and facility lists for the first entry with a
 * matching ID. destroyResource drops two of the lists, so it must come after the floor's last use.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 室内建筑楼层类，继承自 IndoorObject，添加楼层号、楼层关联数据和楼层索引关联;
 */
public class IndoorFloor extends IndoorObject implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 数值楼层号
	 */
	public int mFloorNo;
	/**
	 * 室内 POI 数据对象键
	 */
	public ArrayList<IndoorFunc> mIndoorfuncList = new ArrayList<IndoorFunc>();
	/**
	 * 公共设施点对象键
	 */
	public ArrayList<IndoorPub> mIndoorPubList = new ArrayList<IndoorPub>();
	/**
	 * 楼层模型数据键
	 */
	public ArrayList<IndoorModel> mModelList = new ArrayList<IndoorModel>();
	/**
	 * 楼层原始 NONA
	 */
	public  String mFloorNona = "";
	
	/**
	 * 默认构造函数，默认显示类型为楼层; 几何类型为面
	 */
	public IndoorFloor() {
		// Sets the render kind to floor, the style to the floor style and the geometry to polygon.
		super();
		mRenderType = RenderGeoDef.FLOOR;
		mStyleType = IndoorStylesheet.TYPE.FLOOR.ordinal();
		mGeoType = RenderGeoDef.POLYGON;
	}
	
	/******************************************************************************
	 * NAME		: fromCacheFile( Interface )
	 * DEC 		: 根据缓存数据流读出成员内容到当前 IndoorFloor 实例中
	 * IN   	: DataInputStream ois 数据输入流
	 * OUT  	: 
	 ******************************************************************************/
	@Override
	public void fromCacheFile(DataInputStream ois) throws IOException {
		// The parent record and then the floor number must be read in the same order toCacheFile
		// wrote them.
		super.fromCacheFile(ois);
		mFloorNo = ois.readInt();
		// IndoorFunc 数据读取
		if( mIndoorfuncList.size() > 0 ){
			mIndoorfuncList.clear();
		}
		int funcCount = ois.readInt();
		for( int i = 0; i < funcCount; ++i ){
			// Each POI reads exactly its own bytes through IndoorFunc.fromCacheFile, which leaves
			// the stream at the next record.
			IndoorFunc newFunc = new IndoorFunc();
			newFunc.fromCacheFile(ois);
			mIndoorfuncList.add(newFunc);
		}
		// IndoorPub 数据读取
		if( mIndoorPubList.size() > 0 ){
			mIndoorPubList.clear();
		}
		int pubCount = ois.readInt();
		for( int i = 0; i < pubCount; ++i ){
			IndoorPub newPub = new IndoorPub();
			newPub.fromCacheFile(ois);
			mIndoorPubList.add(newPub);
		}
		// IndoorModel 数据读取
		mModelList.clear();
		int nModels = ois.readInt();
		for( int i = 0; i < nModels; ++i ){
			IndoorModel newModel = new IndoorModel();
			newModel.fromCacheFile(ois);
			mModelList.add(newModel);
		}
	}
	
	/******************************************************************************
	 * NAME		: toCacheFile( Interface )
	 * DEC 		: 将当前 IndoorFloor 成员通过数据流写出到缓存空间
	 * IN   	: DataOutputStream oos 数据输出流
	 * OUT  	: 
	 ******************************************************************************/
	@Override
	public void toCacheFile(DataOutputStream oos) throws IOException {
		// mFloorNona is not written here, so after a reload it keeps its earlier value.
		super.toCacheFile(oos);
		oos.writeInt(mFloorNo);
		// IndoorFunc
		int funcCount = mIndoorfuncList.size();
		oos.writeInt(funcCount);
		for( int i = 0; i < funcCount; ++i ){
			mIndoorfuncList.get(i).toCacheFile(oos);
		}
		// IndoorPub
		int pubCount = mIndoorPubList.size();
		oos.writeInt(pubCount);
		for( int i = 0;i < pubCount; ++i ){
			mIndoorPubList.get(i).toCacheFile(oos);
		}
		// IndoorModel
		int nModel = mModelList.size();
		oos.writeInt(nModel);
		for( int i = 0; i < nModel; ++i ){
			mModelList.get(i).toCacheFile(oos);
		}
	}
	
	/**
	 * 根据 ID 获取 POI 对象
	 * @param strId ：POI ID
	 * @return mIndoorFuncList 中满足条件的对象
	 */
	public IndoorFunc getFuncByPoiId(String strId) {
		// Does a linear scan and returns the first POI whose mStrAutonaviPID equals strId, or null
		// if none does. strId must be non-null whenever any entry has an ID, because equals is
		// called on strId.
		for (int i = 0; i < mIndoorfuncList.size(); ++i) {
			IndoorFunc obj = mIndoorfuncList.get(i);
			if ( null != obj.mStrAutonaviPID && strId.equals(obj.mStrAutonaviPID)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 根据 ID 获取 IndoorFunc 对象
	 * @param strId : 上传的唯一索引 ID
	 * @return mIndoorFuncList 中满足条件的对象
	 */
	public IndoorFunc getFuncById(String strId) {
		// Matches on mStrSourceID instead of the POI ID, with the same rules: the first match
		// wins, null is returned when nothing matches, and strId must be non-null.
		for (int i = 0; i < mIndoorfuncList.size(); ++i) {
			IndoorFunc obj = mIndoorfuncList.get(i);
			if ( null != obj.mStrSourceID && strId.equals(obj.mStrSourceID) ) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 根据 ID 获取 IndoorPub 对象
	 * @param strId : 上传的唯一索引 ID
	 * @return mIndoorPubList 中满足条件的对象
	 */
	public IndoorPub getPubById(String strId) {
		// Scans the public-facility list by mStrSourceID and returns the first match or null.
		for (int i = 0; i < mIndoorPubList.size(); ++i) {
			IndoorPub obj = mIndoorPubList.get(i);
			if ( null != obj.mStrSourceID && strId.equals(obj.mStrSourceID) ) {
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * 释放当前楼层资源
	 */
	public void destroyResource() {
        // After this runs both lists are null, so the lookups and toCacheFile would throw;
        // mModelList is left as it is.
        if( null != mIndoorPubList ) {
        	mIndoorPubList.clear();
        	mIndoorPubList = null;
        }
        if( null != mIndoorfuncList ) {
        	mIndoorfuncList.clear();
        	mIndoorfuncList = null;
        }
	}
}
