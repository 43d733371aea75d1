/*
 * Models one indoor building: location, version, feature flags, per-floor index, code and name
 * lists, shop and public-facility categories, and model names. It writes itself to a cache stream
 * and reads itself back. The parent IndoorObject writes or reads its record first, and the fields
 * of this class follow in one fixed order. Each list is stored as an int count followed by its
 * elements. Both methods must be changed together, because the reader takes the bytes back only by
 * position.
 */
package com.autonavi.indoor2d.sdk.model;

import com.autonavi.indoor2d.sdk.binary.v3.ClassfyInfo;
import com.autonavi.indoor2d.sdk.render.IndoorStylesheet;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 建筑类：包含建筑级信息、楼层级信息和建筑名中文样式；
 */
public class IndoorBuilding extends IndoorObject implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 该建筑当前默认显示的楼层序号( 参见: mDefaultFloorIndex )
	 */
	public int mDefaultFloor;
	/**
	 * mIndoorFloorList 中默认显示的楼层序号
	 */
	public int mDefaultFloorIndex = 0;
	/**
	 * 行政区划编码
	 */
	public String mStrAdcode = "";
	/**
	 * 室内建筑版本号
	 */
	public int mVersion;
	/**
	 * 室外建筑在高德 POI 库中的类型
	 */
	public int mAutoNaviType;
	
	/**
	 * 室内建筑地址信息
	 */
	public String mAddress = "";
	/**
	 * 经度
	 */
	public double mLon;
	/**
	 * 纬度
	 */
	public double mLat;
	/**
	 * 地上实际楼层数
	 */
	public int mGroundFloors;
	/**
	 * 地下实际楼层数
	 */
	public int mUnderFloors;
	/**
	 * 上传的地上楼层顺序索引连接，地上为：1->2->3...  例如：201100,501101
	 */
	@Deprecated
	public String mStrFloorsId = "";
	/**
	 * 上传的地上楼层 NONA 连接，地上为：1F->B1F 例如：F1,B1
	 */
	@Deprecated
	public String mFloorsNona = "";
	/**
	 * 上传的地上楼层显示名称连接，地上为：1F->B1F 例如：B1,F1
	 */
	@Deprecated
	public String mFloorsName = "";
	/**
	 * 地上楼层索引列表
	 */
	public List<Integer> mFloorIndexList = new ArrayList<Integer>();
	/**
	 * 地上楼层NONA列表
	 */
	public List<String> mFloorNonaList = new ArrayList<String>();
	/**
	 * 地上楼层显示名称列表
	 */
	public List<String> mFloorNameList = new ArrayList<String>();
	/**
	 * 租赁业态分类
	 */
	public List<ClassfyInfo> mShopCategory = new ArrayList<ClassfyInfo>();
	/**
	 * 公共设施业态分类
	 */
	public List<ClassfyInfo> mPubCategory = new ArrayList<ClassfyInfo>();
	/**
	 * 模型名称列表
	 */
	public List<String> mModeNameList = new ArrayList<String>();
	
	/**
	 * 室内导航建筑级别截断
	 */
	public boolean isCanRouting;
	/**
	 * 室内定位建筑级别截断
	 */
	public boolean isCanLocation;
	/**
	 * 是否发布全景 ( 0 - 不支持室内全景, 1 - 支持室内全景 )
	 */
	public boolean isCanPano;
	
	/**
	 * 构造函数, 默认参数 : 默认楼层为 1; 类型为面;
	 */
	public IndoorBuilding() {
		// Sets the render, style and geometry kinds to building and polygon, and the default floor
		// to 1; the default list position stays 0.
		super();
		mRenderType = RenderGeoDef.BUILDING;
		mStyleType = IndoorStylesheet.TYPE.BUILDING.ordinal();
		mGeoType = RenderGeoDef.POLYGON;
		mDefaultFloor = 1;
	}
	
	/******************************************************************************
	 * NAME		: fromCacheFile( Interface )
	 * DEC 		: 根据缓存数据流读出成员内容到当前 IndoorBuilding 实例中
	 * IN   	: DataInputStream ois 数据输入流
	 * OUT  	: 
	 ******************************************************************************/
	@Override
	public void fromCacheFile(DataInputStream ois) throws IOException {
		// The parent's record comes first in the stream, so this call must stay ahead of every
		// read below to match toCacheFile.
		super.fromCacheFile(ois);
		mDefaultFloor = ois.readInt();
		mDefaultFloorIndex = ois.readInt();
		mVersion = ois.readInt();
		mAutoNaviType = ois.readInt();
		mLon = ois.readDouble();
		mLat = ois.readDouble();
		// The three flags are read in the order pano, routing, location, which differs from the
		// order they are declared in but matches the writer.
		isCanPano = ois.readBoolean();
		isCanRouting = ois.readBoolean();
		isCanLocation = ois.readBoolean();
		// Clearing first means a reused instance is replaced rather than appended to; for example,
		// bytes 2, 1, 2 rebuild the list as [1, 2].
		mFloorIndexList.clear();
		int nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			mFloorIndexList.add(ois.readInt());
		}
		mFloorNonaList.clear();
		nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			mFloorNonaList.add(ois.readUTF());
		}
		mFloorNameList.clear();
		nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			mFloorNameList.add(ois.readUTF());
		}
		mShopCategory.clear();
		nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			// Each category is two UTF strings, type and then name, filled into a new ClassfyInfo
			// through its setters.
			ClassfyInfo shopType = new ClassfyInfo();
			shopType.setClassfyType(ois.readUTF());
			shopType.setClassfyName(ois.readUTF());
			mShopCategory.add(shopType);
		}
		mPubCategory.clear();
		nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			ClassfyInfo pubType = new ClassfyInfo();
			pubType.setClassfyType(ois.readUTF());
			pubType.setClassfyName(ois.readUTF());
			mPubCategory.add(pubType);
		}
		mModeNameList.clear();
		nSize = ois.readInt();
		for( int i = 0; i < nSize; ++i ){
			mModeNameList.add(ois.readUTF());
		}
	}
	
	/******************************************************************************
	 * NAME		: toCacheFile( Interface )
	 * DEC 		: 将当前 IndoorBuilding 成员通过数据流写出到缓存空间
	 * IN   	: DataOutputStream oos 数据输出流
	 * OUT  	: 
	 ******************************************************************************/
	@Override
	public void toCacheFile(DataOutputStream oos) throws IOException {
		// Writes the parent's fields, then the scalars, then six count-prefixed lists. mStrAdcode,
		// mAddress, mGroundFloors, mUnderFloors and the three joined floor strings are not written
		// here, so reading a record back does not change them.
		super.toCacheFile(oos);
		oos.writeInt(mDefaultFloor);
		oos.writeInt(mDefaultFloorIndex);
		oos.writeInt(mVersion);
		oos.writeInt(mAutoNaviType);
		oos.writeDouble(mLon);
		oos.writeDouble(mLat);
		oos.writeBoolean(isCanPano);
		oos.writeBoolean(isCanRouting);
		oos.writeBoolean(isCanLocation);
		// The count goes first so the reader knows how many elements to take; for example, an
		// empty list writes only an int 0.
		int nSize = mFloorIndexList.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			int index = mFloorIndexList.get(i);
			oos.writeInt(index);
		}
		nSize = mFloorNonaList.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			String str = mFloorNonaList.get(i);
			oos.writeUTF(str);
		}
		nSize = mFloorNameList.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			String str = mFloorNameList.get(i);
			oos.writeUTF(str);
		}
		nSize = mShopCategory.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			ClassfyInfo shopType =  mShopCategory.get(i);
			// writeUTF throws on a null string and on text whose modified UTF-8 form is longer
			// than 65535 bytes, so every category type and name must be non-null and within that
			// size.
			oos.writeUTF(shopType.getClassfyType());
			oos.writeUTF(shopType.getClassfyName());
		}
		nSize = mPubCategory.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			ClassfyInfo pubType =  mPubCategory.get(i);
			oos.writeUTF(pubType.getClassfyType());
			oos.writeUTF(pubType.getClassfyName());
		}
		nSize = mModeNameList.size();
		oos.writeInt(nSize);
		for( int i = 0; i < nSize; ++i ){
			String str = mModeNameList.get(i);
			oos.writeUTF(str);
		}
	}
}
