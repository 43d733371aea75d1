/*
 * Holds one style entry's colors, border width and text settings, keyed by mType in the
 * stylesheet's map.
 */
package com.autonavi.indoor2d.sdk.render;

public class IndoorStyle {
	public int mType; //style ID, see TYPE in IndoorStylesheet
	public int mBorderWidth;
	public int mEdgeColor;
	public int mSurfaceColor;
	public int mSurfaceBorderColor;
	public int mIconColor;
	public int mTextColor;
	public int mTextSize;
	public int mTextGrowColor;
	public int mTextGlow;
	public int mTextGlowColor;
}
