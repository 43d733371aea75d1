/*
 * One render-mode entry; IndoorObject caches exactly these three fields per entry.
 */
package com.autonavi.indoor2d.sdk.model;

import java.io.Serializable;

public class RenderMode implements Serializable {
    public int mModeIndex; // 在自身rendermodelist里面的索引
    public int mStyleType; // 专题图样式类型
    public String mPriceInfo;
}
