/*
 * Models one model of a floor as an index, a name, and lists of model points, lines and polygons.
 * Caching writes the index and name, then each list as an int count followed by each element's own
 * record. Reading takes them back in the same order. Unlike the other entities here, this class
 * does not extend IndoorObject and writes no parent record.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 室内模型类，模型中包含模型点、模型线、模型面，模型点线面不定长
 */
public class IndoorModel {
	/**
	 * 模型名字：Mode Name
	 */
	public String mStrModelName = "";
	/**
	 * 楼层模型索引
	 */
	public int mModelIndex;
	/**
	 * 模型点列表
	 */
	public List<IndoorModelPoint> mModelPointList = new ArrayList<IndoorModelPoint>();
	/**
	 * 模型线列表
	 */
	public List<IndoorModelLine> mModelLineList = new ArrayList<IndoorModelLine>();
	/**
	 * 模型面列表
	 */
	public List<IndoorModelPolygon> mModelPolygonList = new ArrayList<IndoorModelPolygon>();

	/******************************************************************************
	 * NAME : fromCacheFile DEC : 将模型数据从缓存文件中读出到当前实例中 IN : DataInputStream ois :
	 * 输入流 OUT :
	 ******************************************************************************/
	public void fromCacheFile(DataInputStream ois) throws IOException {
		// The index comes before the name, matching toCacheFile; swapping the two would misread
		// every later byte.
		mModelIndex = ois.readInt();
		mStrModelName = ois.readUTF();
		// IndoorModelPoint 数据读取
		int nCount = ois.readInt();
		for (int i = 0; i < nCount; ++i) {
			IndoorModelPoint modelPoint = new IndoorModelPoint();
			modelPoint.fromCacheFile(ois);
			mModelPointList.add(modelPoint);
		}
		// IndoorModelLine 数据读取
		nCount = ois.readInt();
		for (int i = 0; i < nCount; ++i) {
			IndoorModelLine modelLine = new IndoorModelLine();
			modelLine.fromCacheFile(ois);
			mModelLineList.add(modelLine);
		}
		// IndoorModelPolygon 数据读取
		nCount = ois.readInt();
		for (int i = 0; i < nCount; ++i) {
			IndoorModelPolygon modelPolygon = new IndoorModelPolygon();
			modelPolygon.fromCacheFile(ois);
			mModelPolygonList.add(modelPolygon);
		}
	}

	/******************************************************************************
	 * NAME : toCacheFile DEC : 将模型数据写入缓冲流 IN : DataOutputStream oos 输出流 OUT :
	 ******************************************************************************/
	public void toCacheFile(DataOutputStream oos) throws IOException {
		// With one point, no lines and two polygons, this writes the index, the name, 1, the point
		// record, 0, 2, and the two polygon records.
		oos.writeInt(mModelIndex);
		oos.writeUTF(mStrModelName);
		int nCount = mModelPointList.size();
		//IndoorModelPoint 数据存储
		oos.writeInt(nCount);
		for (int i = 0; i < nCount; ++i) {
			mModelPointList.get(i).toCacheFile(oos);
		}
		//IndoorModelLine 数据存储
		nCount = mModelLineList.size();
		oos.writeInt(nCount);
		for (int i = 0; i < nCount; ++i) {
			mModelLineList.get(i).toCacheFile(oos);
		}
		//IndoorModelPolygon 数据存储
		nCount = mModelPolygonList.size();
		oos.writeInt(nCount);
		for (int i = 0; i < nCount; ++i) {
			mModelPolygonList.get(i).toCacheFile(oos);
		}
	}
}
