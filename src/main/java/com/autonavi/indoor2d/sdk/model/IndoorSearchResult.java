/*
 * A plain holder with public fields and no methods. The strings start as null and the floor starts
 * at 0 until set.
 */
package com.autonavi.indoor2d.sdk.model;

/**
 * 离线搜索结果：indoor_poi_table 的一行
 */
public class IndoorSearchResult {
    public String mFindId; // 查找ID：源ID_楼层号_类型
    public String mNaviId; // 原始ID
    public String mBrandId; // 品牌图标ID
    public String mSndtType; // 业态类型
    public String mName; // 名称
    public String mAddress; // 地址
    public int mFloor; // 楼层号
}
