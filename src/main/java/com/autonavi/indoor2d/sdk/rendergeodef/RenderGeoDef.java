/*
 * Integer codes shared by the renderer: element kinds from NONE to MODELPOINT, a level count, the
 * quadtree depth, two ID type codes, an arrow fill flag and geometry kinds.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public class RenderGeoDef {
	public static final int NONE = -1;
	public static final int BUILDING = 0;
	public static final int FLOOR = 1;
	public static final int FUNCAREA = 2;
	public static final int PUBPOINT = 3;
    
	public static final int MODELPOLYGON = 4;
    public static final int MODELLINE = 5;
    public static final int MODELPOINT = 6;
    
	public static final int RENDERLVS = 5;

	/**四叉树深度*/
	public static final int QUADTREE_DEPTH = 4;

    public static final int DINDOOR_ID_TYPE_FUNC = 1;
    public static final int DINDOOR_ID_TYPE_PUB = 2;
 
    public static final boolean ARROW_SOLID = false;//箭头是否实心
    
	/**
	 * The geometry-kind codes reuse the values of the element-kind codes (LINE and FLOOR are both
	 * 1), so a value has meaning only within its own group.
	 */
	public static final int POINT = 0, LINE = 1, POLYGON = 2, NC_LINE = 3;

}
